package app.res;

import com.melvilia.mybenefitswork.R;

/**
 * Layouts of the rain home and outcome screens and the card dialogs.
 */
public final class LayoutIds {
    public static final int cardExpiryDialog = R.layout.rain_card_expiry_dialog;
    public static final int debitCardInformationDialog = R.layout.rain_debit_card_information_dialog;
    public static final int rainHomePage = R.layout.rain_home_page;
    public static final int rainInfoScreen = R.layout.rain_info_screen;
}
