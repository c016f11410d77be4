/*
 * Draws a filled circle bullet in the leading margin beside the first line of the text it spans,
 * and reserves room for that bullet plus an indent. On a hardware-accelerated canvas it draws a
 * cached circle path of radius 1.2 times bulletRadius after translating the canvas. Otherwise it
 * calls drawCircle with bulletRadius. The paint's style, and its colour when useColor is set, are
 * put back afterwards.
 */
package com.melvilia.core.html.spans;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class CircleBulletSpan implements LeadingMarginSpan {
    //The leading margin will be indented
    private final int indent;
    //Bullet radius
    private final int bulletRadius;
    //Bullet should have its personal color
    private final int color;
    //Does bullet has its own color
    private final boolean useColor;

    // Lazy hardware accelerated graphics member data
    private static Path circlePath;

    public CircleBulletSpan(int gapWidth) {
        this.indent = gapWidth;
        // Fixed at 6 pixels for every instance.
        this.bulletRadius = 6;
        this.color = 0;
        this.useColor = false;
    }

    @Override
    @SuppressLint("NewApi")
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        //Don't draw bullet when it's not the first string of the element
        if (((Spanned) text).getSpanStart(this) == start) {
            // The paint is shared with text drawing, so its style is saved and restored around the
            // bullet.
            Paint.Style style = paint.getStyle();
            int oldColor = 0;

            if (this.useColor) {
                oldColor = paint.getColor();
                paint.setColor(this.color);
            }

            paint.setStyle(Paint.Style.FILL);
            if (Build.VERSION.SDK_INT >= 11 && canvas.isHardwareAccelerated()) {
                // The path is static, built once and reused by all instances. Its radius comes
                // from the first instance, which is 6 for every instance.
                if (circlePath == null) {
                    circlePath = new Path();
                    // Initialize a small circle.
                    circlePath.addCircle(0.0f, 0.0f, 1.2f * bulletRadius, Path.Direction.CW);
                }
                canvas.save();
                // Centre sits 1.2*6+1 = 8.2 px from x, with dir giving the side (-1 for
                // right-to-left), and vertically midway between top and bottom.
                canvas.translate(x + dir * (1.2f * this.bulletRadius + 1.0f), (top + bottom) / 2.0f);
                canvas.drawPath(circlePath, paint);
                canvas.restore();
            } else {
                // With radius 6, the centre is 7 px from x.
                canvas.drawCircle(x + dir * (bulletRadius + 1), (top + bottom) / 2.0f, bulletRadius, paint);
            }
            if (this.useColor) {
                paint.setColor(oldColor);
            }
            paint.setStyle(style);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // gapWidth 30 gives 4*6+30 = 54 px of margin.
        return 4 * bulletRadius + indent;
    }

}
