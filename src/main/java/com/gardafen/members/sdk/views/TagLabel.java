/*
 * Draws a short text on a rounded, colored pill and sizes itself to fit the text. Setting text or
 * calling refresh writes the needed width and height into the layout params and requests a layout.
 * Drawing fills the pill and paints the text at a fixed baseline. Height and baseline scale with
 * the system font scale, while padding and corner radius use only screen density.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.FontFactory;

public final class TagLabel extends View {
    private Context context;
    private float density;
    private RectF bounds = new RectF();

    private Paint backgroundPaint = new Paint();
    private Paint textPaint = new Paint();

    private String text;
    /**
     * Recomputed by updateMetrics from font scale times density.
     */
    private float tagHeight;
    private float baselineY;
    private float paddingX;
    private float cornerRadius;

    public TagLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.density = getResources().getDisplayMetrics().density;
        this.updateMetrics();
        // Both fixed at 4 dp and computed once, so font scale does not affect them.
        this.paddingX = 4 * density;
        this.cornerRadius = 4 * density;

        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.applyFont();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.textPaint.setLetterSpacing(density / 25);

        this.backgroundPaint.setAntiAlias(true);
        // Transparent until setColor is called, so only the text shows.
        this.backgroundPaint.setColor(Color.TRANSPARENT);
    }

    private void updateBounds() {
        Rect textBounds = new Rect();
        // text must be set first; this also writes into layout params and asks for a new layout, so
        // the view needs them by then.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Text advance plus padding on both sides; e.g. 40 px of text at density 2 gives 8 + 8 +
        // 40 = 56 px.
        params.width = Math.round(paddingX * 2 + textPaint.measureText(text));
        params.height = Math.round(tagHeight);
        // The pill rectangle matches the size written to the params, starting at the origin.
        bounds.set(0, 0, params.width, params.height);
        requestLayout();
    }

    private void updateMetrics() {
        // Uses 1.0 when the setting is absent.
        float fontScale = Settings.System.getFloat(this.context.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        float density = fontScale * getResources().getDisplayMetrics().density;
        // e.g. font scale 1.3 and density 2 give 2.6, so height is 39 px and baseline is 28.99 px.
        tagHeight = 15 * density;
        baselineY = 11.15f * density;
    }

    private void applyFont() {
        TextStyle.setFont(this.textPaint, FontFactory.tagLabelFont());
    }

    public void refresh() {
        // Does nothing until text is set, since updateBounds needs it.
        if (this.text == null)
            return;

        this.updateMetrics();
        this.applyFont();
        this.updateBounds();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        if (text != null) {
            canvas.drawText(text, paddingX, baselineY, textPaint);
        }
    }

    public void setColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        // Null is ignored and the previous text is kept.
        if (text == null) {
            return;
        }

        this.text = text;
        updateBounds();
        invalidate();
    }
}
