package app.rain.core;

import com.melvilia.mybenefitswork.R;

/**
 * Screen-entry animation of the rain secondary-info screen.
 */
public final class AnimIds {
    public static final int enterTransition = R.anim.rain_fade_in;
}
