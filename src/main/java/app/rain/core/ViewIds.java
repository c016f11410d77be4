/*
 * Gives the rain intro, sign-up, secondary-info, withdraw and history screens int aliases for view
 * ids of the imported R class. The ids are in alphabetical order rather than grouped by screen, so
 * views of one screen are spread through the list.
 */
package app.rain.core;

import com.melvilia.mybenefitswork.R;

/**
 * View ids of the rain intro, sign-up, secondary-info, withdraw and history screens.
 */
public final class ViewIds {
    public static final int addDebitCardLayout = R.id.rain_add_debit_card_layout;
    /**
     * Same R.id as addUserCard in app.rain.module.ViewIds.
     */
    public static final int addUserCard = R.id.rain_add_user_card;
    public static final int agreementText = R.id.rain_agreement_text;
    /**
     * emailEditText and mobileNumberEditText each pair with the Layout id that follows.
     */
    public static final int emailEditText = R.id.rain_email_edit_text;
    public static final int emailLayout = R.id.rain_email_layout;
    public static final int emptyMessage = R.id.rain_empty_message;
    public static final int introAction = R.id.rain_intro_action;
    /**
     * The three intro ids are the pager, its indicator and the action control.
     */
    public static final int introIndicator = R.id.rain_intro_indicator;
    public static final int introPager = R.id.rain_intro_pager;
    public static final int mobileNumberEditText = R.id.rain_mobile_number_edit_text;
    public static final int mobileNumberLayout = R.id.rain_mobile_number_layout;
    public static final int rainAgreementCheckbox = R.id.rain_agreement_checkbox;
    public static final int rainAvailableAmount = R.id.rain_available_amount;
    public static final int rainWithdrawAmount = R.id.rain_withdraw_amount;
    public static final int signUpButton = R.id.rain_sign_up_button;
    public static final int slideImage = R.id.rain_slide_image;
    public static final int slideText = R.id.rain_slide_text;
    /**
     * Seven ids start with transaction; transactionHistory and transactionMonth sit among the row
     * fields only by alphabetical order.
     */
    public static final int transactionAmount = R.id.rain_transaction_amount;
    public static final int transactionDate = R.id.rain_transaction_date;
    public static final int transactionHistory = R.id.rain_transaction_history;
    public static final int transactionMonth = R.id.rain_transaction_month;
    public static final int transactionStatus = R.id.rain_transaction_status;
    public static final int transactionStatusIcon = R.id.rain_transaction_status_icon;
    public static final int transactionType = R.id.rain_transaction_type;
    /**
     * updateEmail and updateMobile each have a Lay id beside them, the short form of Layout used
     * in this list.
     */
    public static final int updateEmail = R.id.rain_update_email;
    public static final int updateEmailLay = R.id.rain_update_email_lay;
    public static final int updateMobile = R.id.rain_update_mobile;
    public static final int updateMobileLay = R.id.rain_update_mobile_lay;
    public static final int updateProfile = R.id.rain_update_profile;
    /**
     * The five withdraw ids and rainWithdrawAmount, filed under its rain prefix, belong together
     * by name.
     */
    public static final int withdrawDailyLimit = R.id.rain_withdraw_daily_limit;
    public static final int withdrawFee = R.id.rain_withdraw_fee;
    public static final int withdrawProceed = R.id.rain_withdraw_proceed;
    public static final int withdrawSymbol = R.id.rain_withdraw_symbol;
    public static final int withdrawWeeklyLimit = R.id.rain_withdraw_weekly_limit;
}
