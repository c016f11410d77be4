/*
 * Gives the rain debit-card screen int aliases for view ids of the imported R class. Card number,
 * expiry and CVV each come as an Edt and Lay pair, beside the agree checkbox, the submit control
 * and an info link.
 */
package app.rain.module;

import com.melvilia.mybenefitswork.R;

/**
 * View ids bound on the rain debit-card screen.
 */
public final class BindingIds {
    public static final int debitCardAgreeCheckbox = R.id.rain_debit_card_agree_checkbox;
    public static final int debitCardCVVEdt = R.id.rain_debit_card_cvv_edt;
    public static final int debitCardCVVLay = R.id.rain_debit_card_cvv_lay;
    public static final int debitCardExpireEdt = R.id.rain_debit_card_expire_edt;
    public static final int debitCardExpireLay = R.id.rain_debit_card_expire_lay;
    public static final int debitCardNumberEdt = R.id.rain_debit_card_number_edt;
    public static final int debitCardNumberLay = R.id.rain_debit_card_number_lay;
    public static final int debitCardSubmit = R.id.rain_debit_card_submit;
    public static final int debitInfoLink = R.id.rain_debit_info_link;
}
