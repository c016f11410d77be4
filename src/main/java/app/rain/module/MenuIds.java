package app.rain.module;

import com.melvilia.mybenefitswork.R;

/**
 * Menus of the rain employer-selection, debit-card and payment-settings screens.
 */
public final class MenuIds {
    public static final int mainMenu = R.menu.rain_main;
    public static final int menuHome = R.menu.rain_main;
}
