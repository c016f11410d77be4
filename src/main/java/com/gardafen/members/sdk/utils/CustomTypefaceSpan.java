package com.gardafen.members.sdk.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Applies a custom typeface to the text, faking bold or italic styles the typeface lacks.
 */
public final class CustomTypefaceSpan extends MetricAffectingSpan {
    /** The typeface applied to the text. */
    private final Typeface typeface;

    /**
     * Create a span for the specified typeface.
     *
     * @param tf the {@link Typeface} to be applied to the text
     */
    public CustomTypefaceSpan(Typeface tf) {
        typeface = tf;
    }

    /**
     * Apply the custom typeface to the specified text paint.
     *
     * @param paint the text paint to receive the typeface
     */
    private void applyTypeface(Paint paint) {
        // Only styles the old paint had and the new typeface lacks are faked. For example, an old
        // BOLD_ITALIC over a BOLD typeface yields a fake style of ITALIC.
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        int fakeStyle = oldStyle & ~typeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    /**
     * Apply the custom typeface to a non-default draw state.
     *
     * @param drawState the non-default draw state
     */
    @Override
    public void updateDrawState(TextPaint drawState) {
        applyTypeface(drawState);
    }

    /**
     * Apply the custom typeface to a non-default measure state.
     *
     * @param measureState the non-default measure state
     */
    @Override
    public void updateMeasureState(TextPaint measureState) {
        // Applied when measuring as well as when drawing, so the faked bold and skew affect line
        // width and wrapping.
        applyTypeface(measureState);
    }

}
