package app.res;

import com.melvilia.mybenefitswork.R;

/**
 * Art of the rain outcome states and home tabs.
 */
public final class DrawableIds {
    public static final int statusFailure = R.drawable.rain_status_failure;
    public static final int statusSuccess = R.drawable.rain_status_success;
    public static final int tabSelectedBackground = R.drawable.rain_tab_selected_background;
    public static final int tabUnselectedBackground = R.drawable.rain_tab_unselected_background;
}
