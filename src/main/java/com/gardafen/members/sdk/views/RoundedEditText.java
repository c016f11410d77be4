/*
 * Single-line-or-more text input that paints its own grey rounded-rectangle border over a
 * transparent background, with stroke, corner radius and padding scaled from
 * SdkState.baseFontSize. onMeasure rebuilds the border rectangle whenever the measured size
 * changes, onScrollChanged moves its bottom edge by the vertical scroll delta, and onDraw paints
 * it before the text. Any back key event clears the screen's awaitingResult flag.
 */
package com.gardafen.members.sdk.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

public class RoundedEditText extends EditText {

    private Paint borderPaint = new Paint();
    private RectF borderRect = new RectF();
    private float cornerRadius;
    private float strokeWidth;
    private int viewWidth, viewHeight;
    /**
     * Bottom edge from the latest size change; scrolling never moves the border bottom above this
     * value.
     */
    private float bottomLimit;
    private GardafenBaseActivity screen;

    public RoundedEditText(GardafenBaseActivity screen, String hint) {
        super(screen);
        this.screen = screen;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        if (hint != null && !hint.isEmpty()) {
            setHint(hint);
        }
        ColorUtils.setCursorColor(this, "purple");
        this.setTextColor(Color.BLACK);
        this.setMaxLines(4);

        // Set border properties.
        strokeWidth = Math.round(SdkState.baseFontSize * 1);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xff979797);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        cornerRadius = Math.round(SdkState.baseFontSize * 15);
        applyPadding();

        // Remove background.
        setBackgroundResource(android.R.color.transparent);
        applyFont();
    }

    /**
     * Padding is in baseFontSize units; the right side is the widest.
     */
    private void applyPadding() {
        setPadding(
                Math.round(SdkState.baseFontSize * 12),
                Math.round(SdkState.baseFontSize * 8),
                Math.round(SdkState.baseFontSize * 50),
                Math.round(SdkState.baseFontSize * 10));
    }

    private void applyFont() {
        TextStyle.setFont(this, FontFactory.fieldTitleLabelFont());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is painted before super.onDraw, so the text is drawn on top of it.
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The action is not checked, so both key down and key up of back clear the flag.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            screen.awaitingResult = false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();

            // The rectangle is inset by half the stroke so the whole stroke stays inside the view,
            // e.g. width 200 and stroke 2 give left 1 and right 199.
            float halfStroke = strokeWidth / 2;
            borderRect.top = halfStroke;
            borderRect.left = halfStroke;
            borderRect.right = viewWidth - halfStroke;
            borderRect.bottom = viewHeight - halfStroke;
            bottomLimit = borderRect.bottom;
        }
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // With bottom 99, scrolling down 30 gives 129; scrolling back up 30 returns 99, and any
        // lower result is clamped to bottomLimit.
        borderRect.bottom += vert - oldVert;
        if (borderRect.bottom < bottomLimit) borderRect.bottom = bottomLimit;
    }
}
