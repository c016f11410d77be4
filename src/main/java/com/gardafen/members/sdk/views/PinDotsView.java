/*
 * Draws four PIN dots: each has a stroked ring and a fill whose alpha marks an entered digit.
 * setFilledCount sets the fills outright. animateDot briefly grows one dot and fades its fill in,
 * then shrinks it back. The size methods switch between small and large dimensions and re-measure.
 * Spacing, radius and alpha are shared between measureDots and onDraw. For a screen reader, the
 * content description reads the PIN progress from the PinScreenController.
 */
package com.gardafen.members.sdk.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.PinScreenController;

import java.util.ArrayList;

final public class PinDotsView extends View {
    private Context context;
    private int dotPitch;
    private int dotGap;
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private float strokeWidth;
    private PinScreenController controller;
    private int dotSize;
    
    /**
     * Per-dot drawing state: radius in px, fill alpha from 0 to 1, and the animator currently
     * driving it, if any.
     */
    private class Dot {
        float radius;
        float alpha;
        ValueAnimator animator;
        
        public Dot(float radius) {
            this.radius = radius;
        }
    }
    
    private ArrayList<Dot> dots = new ArrayList<Dot>();
    
    public PinDotsView(Context context, int color, PinScreenController controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);
        
        dotSize = context.getResources().getDimensionPixelSize(Dimens.dotSizeSmall);
        // Pitch is 1.8 times the dot size. It is each dot's slot width and the radius bound that
        // animateDot grows to.
        dotPitch = Math.round(dotSize * 1.8f);
        dotGap = context.getResources().getDimensionPixelSize(Dimens.dotGapSmall);
        float radius = dotSize / 2.0f;
        
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = context.getResources().getDimension(Dimens.strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
        
        // Always four dots; applySmallSize, applyLargeSize and the accessibility text all assume
        // this count.
        for (int i = 0; i < 4; i++) {
            dots.add(new Dot(radius));
        }

        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }
    
    /**
     * Width is 4 pitches, plus 3 gaps, plus the stroke on both sides; height is one pitch plus the
     * stroke. For example, size 10, pitch 18, gap 8 and stroke 2 give 100 × 22px.
     */
    private void measureDots() {
        setMeasuredDimension(dots.size() * dotPitch + (dots.size() - 1) * dotGap + Math.round(2.0f * strokeWidth), dotPitch + Math.round(2.0f * strokeWidth));
    }
    
    /**
     * Running animations are cancelled first so they cannot overwrite the new state. Dots before
     * count become opaque and the rest go back to the base radius and clear. Count 2 fills dots 0
     * and 1, count 4 or more fills all, and 0 or less fills none.
     */
    public void setFilledCount(int count) {
        for (int i = 0; i < dots.size(); i++) {
            Dot dot = dots.get(i);
            
            if (dot.animator != null && dot.animator.isRunning()) {
                dot.animator.cancel();
            }
            
            if (i < count) {
                dot.alpha = 1.0f;
            } else {
                dot.radius = dotSize / 2.0f;
                dot.alpha = 0.0f;
            }
        }

        invalidate();
    }
    
    /**
     * Only the fill is cleared; radii and running animators are left as they are.
     */
    public void clearFilled() {
        for (Dot dot : dots) {
            dot.alpha = 0.0f;
        }

        invalidate();
    }

    /**
     * index must be 0 to 3. The radius grows from half the size to half the pitch over 75ms while
     * the fill fades in. On end, a 150ms animator shrinks it back and replaces dot.animator, so a
     * later cancel stops the shrink.
     */
    public void animateDot(int index) {
        final Dot dot = dots.get(index);
        
        if (dot.animator != null && dot.animator.isRunning()) {
            dot.animator.cancel();
        }
        
        dot.animator = ValueAnimator.ofFloat(dotSize / 2.0f, dotPitch / 2.0f);
        dot.animator.setDuration(75);
        dot.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                dot.radius = (Float)animation.getAnimatedValue();
                dot.alpha = animation.getAnimatedFraction();
                invalidate();
            }
        });
        
        dot.animator.start();
        
        dot.animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
                // A cancelled grow snaps the dot back to its base radius.
                dot.radius = dotSize / 2.0f;
                invalidate();
            }

            public void onAnimationEnd(Animator animator) {
                dot.animator = ValueAnimator.ofFloat(dotPitch / 2.0f, dotSize / 2.0f);
                dot.animator.setDuration(150);
                dot.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        dot.radius = (Float)animation.getAnimatedValue();
                        invalidate();
                    }
                });
                
                dot.animator.start();
            }

            public void onAnimationRepeat(Animator arg0) { }
            public void onAnimationStart(Animator arg0) { }
        });

    }
    
    /**
     * Resets every dot to the new base radius and re-measures, but does not request a redraw.
     */
    public void applySmallSize() {
        dotSize = context.getResources().getDimensionPixelSize(Dimens.dotSizeSmall);
        dotPitch = Math.round(dotSize * 1.8f);
        dotGap = context.getResources().getDimensionPixelSize(Dimens.dotGapSmall);
        measureDots();
        
        float radius = dotSize / 2.0f;
        
        for (int i = 0; i < 4; i++) {
            dots.get(i).radius = radius;
        }
    }
    
    /**
     * Same as the small size, using the large dimensions.
     */
    public void applyLargeSize() {
        dotSize = context.getResources().getDimensionPixelSize(Dimens.dotSizeLarge);
        dotPitch = Math.round(dotSize * 1.8f);
        dotGap = context.getResources().getDimensionPixelSize(Dimens.dotGapLarge);
        measureDots();
        
        float radius = dotSize / 2.0f;
        
        for (int i = 0; i < 4; i++) {
            dots.get(i).radius = radius;
        }
    }
    
    /**
     * With a screen reader on and the SDK not started, a PIN count of 1 to 3 reads "n of 4". Once
     * 4 digits are in, the confirmation count is read while it is below 4. Otherwise, including a
     * count of 0 or both full, it reads "Pin field".
     */
    @SuppressLint("GetContentDescriptionOverride")
    @Override
    public CharSequence getContentDescription() {
        if (!SdkState.started && SdkState.isScreenReaderOn()) {
            if (controller.getPinCount() > 0 && controller.getPinCount() < 4) {
                return SdkState.baseHelper.getLocalizedString("Pin field, %s of 4 values entered", controller.getPinCount());
            }
            
            if (controller.getPinCount() > 3 && controller.getConfirmCount() < 4) {
                return SdkState.baseHelper.getLocalizedString("Pin confirmation field, %s of 4 values entered", controller.getConfirmCount());
            }
            return SdkState.baseHelper.getLocalizedString("Pin field");
        }
        
        return super.getContentDescription();
    }

    /**
     * Dot centres are at pitch/2 + i × (gap + pitch); with pitch 18 and gap 8 they fall at 9, 35,
     * 61 and 87. The ring radius is cut by half the stroke so its outer edge sits on the dot
     * radius. The fill alpha is scaled from 0–1 to 0–255.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        for (int i = 0; i < dots.size(); i++) {
            Dot dot = dots.get(i);
            float cx = dotPitch / 2.0f + i * (dotGap + dotPitch);
            canvas.drawCircle(cx, dotPitch / 2.0f, dot.radius - strokeWidth / 2.0f, strokePaint);
            fillPaint.setAlpha(Math.round(dot.alpha * 255.0f));
            canvas.drawCircle(cx, dotPitch / 2.0f, dot.radius, fillPaint);
        }
    }

    /**
     * The computed size replaces whatever the parent's measure specs produced.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureDots();
    }
}
