package app.rain.module;

import com.melvilia.mybenefitswork.R;

/**
 * Screen-entry animation of the rain employer-selection screen.
 */
public final class AnimIds {
    public static final int enterAnim = R.anim.rain_fade_in;
}
