/*
 * Draws the spanned characters followed by a dash while the stored text stays unchanged.
 */
package com.melvilia.rainnext.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class DashSpan extends ReplacementSpan {
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.drawText(text.subSequence(start, end) + "-", x, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the text plus one dash, so layout leaves room for the extra glyph that draw
        // adds.
        return (int) (paint.measureText("-", 0, 1) + paint.measureText(text, start, end));
    }
}
