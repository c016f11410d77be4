/*
 * Gives the rain employer-selection, debit-card and payment-settings screens int aliases for
 * string ids of the imported R class.
 */
package app.rain.module;

import com.melvilia.mybenefitswork.R;

/**
 * Strings of the rain employer-selection, debit-card and payment-settings screens.
 */
public final class StringIds {
    public static final int addCardTitle = R.string.rain_add_card_title;
    public static final int cardMaskFormat = R.string.rain_card_mask_format;
    /**
     * Each debit-card field has its own error text: cardNumberError, cvvError and expiryError.
     */
    public static final int cardNumberError = R.string.rain_card_number_error;
    public static final int cvvError = R.string.rain_cvv_error;
    /**
     * The delete-card dialog takes its title, message and cancel label from three resources.
     */
    public static final int deleteCardCancel = R.string.rain_delete_card_cancel;
    public static final int deleteCardMessage = R.string.rain_delete_card_message;
    public static final int deleteCardTitle = R.string.rain_delete_card_title;
    public static final int expiryError = R.string.rain_expiry_error;
    public static final int expiryFormat = R.string.rain_expiry_format;
    public static final int linkedButton = R.string.rain_linked_button;
    public static final int linkedTitle = R.string.rain_linked_title;
    public static final int paymentSettingsTitle = R.string.rain_payment_settings_title;
    public static final int selectEmployerTitle = R.string.rain_select_employer_title;
    public static final int successMessage = R.string.rain_success_message;
}
