package app.rain.core;

import com.melvilia.mybenefitswork.R;

/**
 * Menu of the rain secondary-info screen.
 */
public final class MenuIds {
    public static final int optionsMenu = R.menu.rain_main;
}
