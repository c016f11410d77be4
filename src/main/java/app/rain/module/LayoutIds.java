/*
 * Gives the rain employer-selection, debit-card and payment-settings screens int aliases for
 * layout ids of the imported R class.
 */
package app.rain.module;

import com.melvilia.mybenefitswork.R;

/**
 * Layouts of the rain employer-selection, debit-card and payment-settings screens.
 */
public final class LayoutIds {
    public static final int activityPaymentSetting = R.layout.rain_activity_payment_setting;
    public static final int activitySelectEmployer = R.layout.rain_activity_select_employer;
    public static final int addDebitCardDetail = R.layout.rain_add_debit_card_detail;
    public static final int cardItem = R.layout.rain_card_item;
}
