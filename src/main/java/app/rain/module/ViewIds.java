/*
 * Gives the rain employer-selection and payment-settings screens int aliases for view ids of the
 * imported R class.
 */
package app.rain.module;

import com.melvilia.mybenefitswork.R;

/**
 * View ids of the rain employer-selection and payment-settings screens.
 */
public final class ViewIds {
    /**
     * The leading underscore is only in the constant; it names R.id.rain_progress_bar, the same id
     * as app.ViewIds.progressBar.
     */
    public static final int _progressBar = R.id.rain_progress_bar;
    public static final int addDebitInfoLayout = R.id.rain_add_debit_info_layout;
    /**
     * addUserCard repeats an id of app.rain.core.ViewIds, and employerStatusImg, selectEmployer
     * and selectEmployerLayout repeat ids of app.ViewIds.
     */
    public static final int addUserCard = R.id.rain_add_user_card;
    public static final int brandText = R.id.rain_brand_text;
    public static final int confirmEmployer = R.id.rain_confirm_employer;
    public static final int deleteButton = R.id.rain_delete_button;
    public static final int employerStatusImg = R.id.rain_employer_status_img;
    public static final int maskText = R.id.rain_mask_text;
    public static final int paymentSettings = R.id.rain_payment_settings;
    public static final int selectEmployer = R.id.rain_select_employer;
    public static final int selectEmployerLayout = R.id.rain_select_employer_layout;
}
