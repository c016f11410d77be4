/*
 * Gives the rain secondary-info and withdraw screens int aliases for string ids of the imported R
 * class.
 */
package app.rain.core;

import com.melvilia.mybenefitswork.R;

/**
 * Strings of the rain secondary-info and withdraw screens.
 */
public final class MessageIds {
    public static final int amountTooHighError = R.string.rain_amount_too_high_error;
    public static final int cancelButtonText = R.string.rain_cancel_button_text;
    public static final int confirmButtonText = R.string.rain_confirm_button_text;
    public static final int dailyLimitFormat = R.string.rain_daily_limit_format;
    /**
     * The same rain_invalid_email_error resource is exposed by app.rain.core.StringIds and
     * app.StringIds, so one text edit reaches all three constants.
     */
    public static final int invalidEmailError = R.string.rain_invalid_email_error;
    /**
     * A different resource from StringIds.invalidMobileNumberError and
     * app.StringIds.invalidPhoneError.
     */
    public static final int invalidMobileError = R.string.rain_invalid_mobile_error;
    public static final int secondaryInfoTitle = R.string.rain_secondary_info_title;
    public static final int transactionFeeFormat = R.string.rain_transaction_fee_format;
    public static final int weeklyLimitFormat = R.string.rain_weekly_limit_format;
    public static final int withdrawConfirmMessage = R.string.rain_withdraw_confirm_message;
    public static final int withdrawFailedStatus = R.string.rain_withdraw_failed_status;
    public static final int withdrawSuccessStatus = R.string.rain_withdraw_success_status;
}
