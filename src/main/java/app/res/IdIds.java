/*
 * Gives the rain home page, outcome screen and card dialogs int aliases for view ids of the
 * imported R class.
 */
package app.res;

import com.melvilia.mybenefitswork.R;

/**
 * View ids of the rain home, outcome and card dialogs.
 */
public final class IdIds {
    public static final int cancelButton = R.id.rain_cancel_button;
    public static final int confirmButton = R.id.rain_confirm_button;
    /**
     * The info ids name the description, status image, submit control and title of one screen.
     */
    public static final int infoDescription = R.id.rain_info_description;
    public static final int infoStatusImg = R.id.rain_info_status_img;
    public static final int infoSubmit = R.id.rain_info_submit;
    public static final int infoTitle = R.id.rain_info_title;
    public static final int informationBtn = R.id.rain_information_btn;
    /**
     * monthPicker and yearPicker are separate ids, one per picker.
     */
    public static final int monthPicker = R.id.rain_month_picker;
    public static final int rainContainer = R.id.rain_container;
    public static final int rainHelp = R.id.rain_help;
    /**
     * rainHistoryTab and rainWithdrawTab are the two tab ids.
     */
    public static final int rainHistoryTab = R.id.rain_history_tab;
    public static final int rainSetting = R.id.rain_setting;
    public static final int rainWithdrawTab = R.id.rain_withdraw_tab;
    public static final int yearPicker = R.id.rain_year_picker;
}
