/*
 * Gives the rain screens int aliases for drawable ids of the imported R class: three intro slide
 * images and the complete and pending status icons.
 */
package app.rain.core;

import com.melvilia.mybenefitswork.R;

/**
 * Art of the rain introduction slides and transaction states.
 */
public final class DrawableIds {
    public static final int introSlideFirst = R.drawable.rain_intro_slide_first;
    public static final int introSlideSecond = R.drawable.rain_intro_slide_second;
    public static final int introSlideThird = R.drawable.rain_intro_slide_third;
    public static final int statusComplete = R.drawable.rain_status_complete;
    public static final int statusPending = R.drawable.rain_status_pending;
}
