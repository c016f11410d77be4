/*
 * Gives the rain introduction and history screens int aliases for string ids of the imported R
 * class.
 */
package app.rain.core;

import com.melvilia.mybenefitswork.R;

/**
 * Strings of the rain introduction and history screens.
 */
public final class TextIds {
    /**
     * Two action labels, introNext and introFinish, sit beside one text per slide, matching the
     * three slide images in DrawableIds.
     */
    public static final int introFinish = R.string.rain_intro_finish;
    public static final int introNext = R.string.rain_intro_next;
    public static final int introSlideFirstText = R.string.rain_intro_slide_first_text;
    public static final int introSlideSecondText = R.string.rain_intro_slide_second_text;
    public static final int introSlideThirdText = R.string.rain_intro_slide_third_text;
    public static final int introTitle = R.string.rain_intro_title;
    public static final int transactionStatusFormat = R.string.rain_transaction_status_format;
    public static final int transactionTypeLabel = R.string.rain_transaction_type_label;
}
