/*
 * Draws a loading indicator of six dots spaced 60° apart on a circle, alternating between two
 * paints, and turns them one full revolution every 1050ms. A repeating ValueAnimator writes the
 * angle and invalidates the view. onDraw then places the dots from that angle and from the sizes
 * computed in onMeasure. The animator starts when the view is attached to a window and is
 * cancelled when it is detached. The overridden setBackgroundColor picks one of three paint
 * schemes instead of setting a background, and setColorScheme maps a form field's color to one of
 * those schemes.
 */
package com.gardafen.members.sdk.views.spinner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.ColorUtils;

/**
 * A progress spinner drawn as six dots rotating around the view's center.
 */
public final class TDProgressSpinner extends View {

    private Paint primaryPaint;
    private Paint secondaryPaint;
    private int activeColor = 0xFF00B5E2;
    /**
     * π/3, so the six dots at angle + k·angleStep cover the full circle.
     */
    private float angleStep = (float)(Math.PI / 3.0);
    private float angle;
    private float orbitRadius;
    private float dotRadius;
    private float centerOffset;
    private ValueAnimator animator;

    public TDProgressSpinner(Context context) {
        super(context);
        init();
    }

    public TDProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.primaryPaint = new Paint();
        this.primaryPaint.setAntiAlias(true);
        this.secondaryPaint = new Paint();
        this.secondaryPaint.setAntiAlias(true);

        // Calls the override below, which selects scheme 0, the theme colors. It must run after
        // both paints exist.
        this.setBackgroundColor(0);

        // One full turn of 2π radians every 1050ms, repeating forever at constant speed. It runs
        // while the view is attached to a window.
        ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 6.2831855F);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1050L);
        anim.setRepeatCount(-1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TDProgressSpinner.this.angle = (Float) animation.getAnimatedValue();
                TDProgressSpinner.this.invalidate();
            }
        });
        this.animator = anim;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // cancel on detach clears the started state, so a reattached spinner starts again from
        // angle 0.
        if (!this.animator.isStarted()) {
            this.animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double cos = Math.cos(this.angle);
        double sin = Math.sin(this.angle);
        // Each dot sits at the center minus (cos, sin)·orbitRadius, so at angle 0 the first dot is
        // left of the center.
        canvas.drawCircle(this.centerOffset - (float)(cos * (double)this.orbitRadius), this.centerOffset - (float)(sin * (double)this.orbitRadius), this.dotRadius, this.primaryPaint);
        cos = Math.cos(this.angle + this.angleStep);
        sin = Math.sin(this.angle + this.angleStep);
        canvas.drawCircle(this.centerOffset - (float)(cos * (double)this.orbitRadius), this.centerOffset - (float)(sin * (double)this.orbitRadius), this.dotRadius, this.secondaryPaint);
        cos = Math.cos(this.angle + 2.0F * this.angleStep);
        sin = Math.sin(this.angle + 2.0F * this.angleStep);
        canvas.drawCircle(this.centerOffset - (float)(cos * (double)this.orbitRadius), this.centerOffset - (float)(sin * (double)this.orbitRadius), this.dotRadius, this.primaryPaint);
        cos = Math.cos(this.angle + 3.0F * this.angleStep);
        sin = Math.sin(this.angle + 3.0F * this.angleStep);
        canvas.drawCircle(this.centerOffset - (float)(cos * (double)this.orbitRadius), this.centerOffset - (float)(sin * (double)this.orbitRadius), this.dotRadius, this.secondaryPaint);
        cos = Math.cos(this.angle + 4.0F * this.angleStep);
        sin = Math.sin(this.angle + 4.0F * this.angleStep);
        canvas.drawCircle(this.centerOffset - (float)(cos * (double)this.orbitRadius), this.centerOffset - (float)(sin * (double)this.orbitRadius), this.dotRadius, this.primaryPaint);
        cos = Math.cos(this.angle + 5.0F * this.angleStep);
        sin = Math.sin(this.angle + 5.0F * this.angleStep);
        canvas.drawCircle(this.centerOffset - (float)(cos * (double)this.orbitRadius), this.centerOffset - (float)(sin * (double)this.orbitRadius), this.dotRadius, this.secondaryPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the measured height sets the geometry, and both axes center on size/2. For size
        // 100: dot radius 11.85 and orbit 38.1, so the outer dot edge reaches 49.95, inside the
        // 50px half size.
        int size = this.getMeasuredHeight();
        this.dotRadius = 0.1185F * (float)size;
        this.orbitRadius = 0.381F * (float)size;
        this.centerOffset = (float)size / 2.0F;
    }

    @Override
    public void setBackgroundColor(int colorType) {
        // Values other than 0, 1 and 2 leave both paints unchanged, and no background is set.
        switch(colorType) {
            case 0:
                this.primaryPaint.setColor(ColorUtils.getPrimaryColor(this.getContext()));
                this.secondaryPaint.setColor(ColorUtils.getAccentColor(this.getContext()));
                break;
            case 1:
                this.primaryPaint.setColor(-1);
                this.secondaryPaint.setColor(this.activeColor);
                break;
            case 2:
                this.primaryPaint.setColor(-1);
                this.secondaryPaint.setColor(-2130706433);
        }

    }

    /**
     * Scheme 2 is the default. White, clear or empty select the theme colors. Purple selects
     * scheme 1 only when a theme name (SdkState.appVersion) is set, i.e. differs from the default
     * empty name. A null field keeps scheme 2.
     */
    public void setColorScheme(FormField formField) {
        this.setBackgroundColor(2);
        if (formField != null) {
            if (!formField.color.equals("white") && !formField.color.equals("clear") && !formField.color.isEmpty()) {
                // A null appVersion also passes this test, so only an empty name blocks scheme 1.
                // Any color other than those named keeps scheme 2.
                if (formField.color.equals("purple") && (SdkState.appVersion == null || !SdkState.appVersion.isEmpty())) {
                    this.setBackgroundColor(1);
                }
            } else {
                this.setBackgroundColor(0);
            }

        }
    }
}
