/*
 * Draws a round button: a thin outlined circle, a pale filled disc while pressed, and centred text
 * when text is given, all sized from the drawable's bounds. The constructors set the colour, text
 * and paints; setTextSize measures the text, and draw reads those measurements and the current
 * state set on every frame.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

public final class CircleButtonDrawable extends StateListDrawable {

    public int color = 0xFF000000;
    private float density;
    private Paint strokePaint;
    private Paint pressedPaint;
    private Paint textPaint;
    private String text;
    private float textWidth;
    private Rect textBounds;
    private boolean showBorder;

    public CircleButtonDrawable(Context context, int color, String text) {

        showBorder = true;
        pressedPaint = new Paint();
        textPaint = new Paint();
        textBounds = new Rect();

        // Gives the state list a pressed entry backed by a transparent drawable; the visible press
        // effect is the disc painted in draw.
        this.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0x00000000));

        density = context.getResources().getDisplayMetrics().density;
        this.color = color;


        this.textPaint.setColor(color);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTypeface(FontFactory.lightFont().getTypeface());
        this.text = text;
    }

    /**
     * Passes null text, so this form never draws a label and setTextSize returns at once.
     */
    public CircleButtonDrawable(Context context, int color, boolean border) {
        this(context, color,null);
        this.showBorder = border;
    }

    /**
     * True when state_pressed appears anywhere in the current state set.
     */
    private boolean isPressed() {
        boolean result = false;
        for (int i = 0; i < this.getState().length; i++) {
            if ( this.getState()[i] == android.R.attr.state_pressed) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
    }

    private void initPressedPaint() {
        pressedPaint.setAntiAlias(true);
    }

    /**
     * draw centres the label using the width and bounds measured here, so this must run after any
     * size change; until it runs, both are zero.
     */
    public void setTextSize(float textSize) {
        if (this.text == null) {
            return;
        }

        this.textPaint.setTextSize(textSize);
        this.textPaint.getTextBounds(text, 0, text.length(), textBounds);
        this.textWidth = this.textPaint.measureText(text);

        this.invalidateSelf();
    }

    @Override
    public void draw(final Canvas canvas) {

        // The stroke paint is built only when a border is shown, with a width of one dp in pixels.
        if (showBorder && strokePaint == null) {
            initStrokePaint();
        }

        if (pressedPaint == null) {
            initPressedPaint();
        }

        Rect bounds = this.getBounds();

            int width = bounds.width();

            if (isPressed()) {
                // A 0.3 ratio keeps 70% white and takes 30% of the button colour, giving a pale
                // tint.
                int fillColor = ColorUtils.blendARGB(0xFFFFFFFF, color, 0.3f);
                pressedPaint.setColor(fillColor);
                // Both centre coordinates come from the width, so the circle fills the top square
                // of the bounds. The radius is reduced by half the stroke width so the stroke
                // stays inside: width 48 and density 2 give radius 23, and the stroke reaches 24.
                canvas.drawCircle(width/2.0f, width/2.0f,(width/2.0f)-(density/2), pressedPaint);
            }

            if (showBorder) {
                strokePaint.setColor(color);
                canvas.drawCircle(width/2.0f, width/2.0f,(width/2.0f)-(density/2), strokePaint);
            }

            if (text != null) {
                float x = (width - textWidth) / 2;
                // This equals (width + text height) / 2, the baseline that centres the glyph
                // bounds vertically: width 48 and height 12 give y = 30.
                float y = (width - (width - textBounds.height()) / 2.0f);
                canvas.drawText(text, x, y, textPaint);
            }
    }
}
