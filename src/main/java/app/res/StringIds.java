/*
 * Gathers string resource ids under short names. The first four are int literals, so they do not
 * change when resources are rebuilt. The rest are read from the generated R.string fields, so they
 * follow the ids the build assigns.
 */
package app.res;

import com.melvilia.mybenefitswork.R;

public final class StringIds {
  public static final int titleText = 2131099721;

  public static final int subtitleText = 2131099816;

  public static final int errorText = 2131099829;

  public static final int hintText = 2131099959;

  /**
   * Because these values come from R, renaming or removing the string resource stops this line
   * from compiling.
   */
  public static final int debitCard = R.string.rain_debit_card;

  public static final int debitInfoDescription = R.string.rain_debit_info_description;

  public static final int debitInfoSubmit = R.string.rain_debit_info_submit;

  public static final int debitInfoTitle = R.string.rain_debit_info_title;

  public static final int rainHistory = R.string.rain_history;

  public static final int rainWithdraw = R.string.rain_withdraw;

  public static final int withdrawFailureDescription = R.string.rain_withdraw_failure_description;

  public static final int withdrawFailureTitle = R.string.rain_withdraw_failure_title;

  public static final int withdrawSubmit = R.string.rain_withdraw_submit;

  public static final int withdrawSuccessDescription = R.string.rain_withdraw_success_description;

  public static final int withdrawSuccessTitle = R.string.rain_withdraw_success_title;
}
