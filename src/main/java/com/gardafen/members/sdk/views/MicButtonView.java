/*
 * Draws a round button holding either a mic icon or a stop icon, with a radial shade ring over the
 * circle while the shade alpha is above zero. micMode picks the icon, and switching it blends the
 * circle's idle color over 300 ms. A release while connected fires the click listener; in stop
 * mode it first slides the stop icon up and out and the mic icon in from below. While a mode blend
 * or that slide runs, the animating flag makes touches fall through. During recognition
 * setMicScale scales the icon with the voice level and resetIcon undoes it.
 */
package com.gardafen.members.sdk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.controllers.ChatController;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;

public class MicButtonView extends View {
    private Bitmap stopIcon;
    private Bitmap micIcon;

    private Paint circlePaint = new Paint();
    private Paint iconPaint = new Paint();
    private Paint shadePaint;

    private Matrix iconMatrix = new Matrix();

    private boolean micMode = true;
    private boolean animating;

    /**
     * Skipped while alpha is 0. The gradient is built on the first visible draw from the size at
     * that moment and then reused; its radius is half the height.
     */
    private void drawShade(Canvas canvas) {
        if(shadePaint.getAlpha() == 0) return;
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        if(shadeGradient == null) {
            shadeGradient = new RadialGradient(cx, cy, cy, new int[]{
                    0, 0x505B2F91, 0xFF5B2F91
            }, new float[] {
                    .55f, .75f, 1f
            }, Shader.TileMode.MIRROR);
            shadePaint.setShader(shadeGradient);
        }
        canvas.drawCircle(cx, cy, cy, shadePaint);
    }

    private RadialGradient shadeGradient;

    /**
     * Moves the icon from 0 up to -0.65 × height while its alpha falls from 255 to 0, e.g. 128 at
     * the halfway fraction.
     */
    private void slideIconOut(ValueAnimator animator) {
        iconMatrix.setTranslate(0, (float)animator.getAnimatedValue());
        int alpha = Math.round(255 * (1 - animator.getAnimatedFraction()));
        iconPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * The reverse slide: the icon rises from 0.65 × height below to 0 while its alpha grows from 0
     * to 255.
     */
    private void slideIconIn(ValueAnimator animator) {
        iconMatrix.setTranslate(0, (float)animator.getAnimatedValue());
        int alpha = Math.round(255 * animator.getAnimatedFraction());
        iconPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * The animated value runs 0 to 1 when entering mic mode and 1 to 0 when leaving it, so the two
     * modes blend in opposite directions between the same two colors.
     */
    private void updateIdleColor(ValueAnimator animator) {
        int start = 0xFF5B2F91, end = 0xFF969696;
        float fraction = (float)animator.getAnimatedValue();
        idleColor = ColorUtils.blendColors(start, end, fraction);
        circlePaint.setColor(idleColor);
        invalidate();
    }

    private ChatController controller;

    /**
     * Sets animating so touches are ignored; animateIconIn clears it when the slide-in ends.
     */
    private void animateIconOut() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, -getHeight() * 0.65f);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator(1.1f));
        animator.start();
        animating = true;

        animator.addUpdateListener(a -> slideIconOut(a));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Mic mode is set as the slide-in starts, so onDraw draws the mic icon as it
                // enters.
                animateIconIn();
                setMicMode(true);
            }
        });
    }

    private void animateIconIn() {
        ValueAnimator animator = ValueAnimator.ofFloat(getHeight() * 0.65f, 0);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator(1.1f));
        animator.start();

        animator.addUpdateListener(a -> slideIconIn(a));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
    }

    private int idleColor = 0xFF969696;
    private ValueAnimator modeAnimator;

    public boolean isMicMode() {
        return micMode;
    }

    /**
     * Drops any slide or scale left in the matrix, so the icon draws at its bitmap's own position.
     */
    public void resetIcon() {
        iconMatrix.reset();
        invalidate();
    }

    public MicButtonView(Context context, ChatController controller) {
        super(context);
        this.controller = controller;

        circlePaint.setAntiAlias(true);
        circlePaint.setColor(idleColor);

        shadePaint = new Paint();
        shadePaint.setAntiAlias(true);
        shadePaint.setAlpha(0);

        stopIcon = BitmapFactory.decodeResource(getResources(), DrawableRes.stop_icon);
        micIcon = BitmapFactory.decodeResource(getResources(), DrawableRes.mic_icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2.0f;
        float cy = getWidth() / 2.0f;
        float r = getWidth() / 2.0f;

        canvas.drawCircle(cx, cy, r, circlePaint);

        drawShade(canvas);

        if(micMode) {
            canvas.drawBitmap(micIcon, iconMatrix, iconPaint);
        } else {
            canvas.drawBitmap(stopIcon, iconMatrix, iconPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets the touch go unconsumed while an animation runs.
        if (animating) return false;

        // Down and move show the pressed color and a dimmed icon; any other action restores the
        // idle look.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            circlePaint.setColor(0xFF9168C4);
            iconPaint.setAlpha(175);
        } else {
            circlePaint.setColor(idleColor);
            iconPaint.setAlpha(255);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // With no connection the controller is told and the click is never fired.
            if(!AppUtils.isConnected(getContext())) {
                controller.onNoConnection();
                return true;
            }

            // The slide starts before callOnClick, so the click handler still sees stop mode; the
            // mic mode change comes at the slide's end.
            if(!micMode) animateIconOut();
            callOnClick();

            circlePaint.setColor(idleColor);
            iconPaint.setAlpha(255);
        }

        invalidate();
        return true;
    }

    /**
     * A call with the current mode does nothing. Cancelling a running blend also runs its end
     * listener, clearing animating and modeAnimator before the new blend starts.
     */
    public void setMicMode(boolean enable) {
        if(micMode == enable) return;
        if(modeAnimator != null && modeAnimator.isRunning()) {
            modeAnimator.cancel();
        }

        micMode = enable;

        if(enable) {
            modeAnimator = ValueAnimator.ofFloat(0, 1);
        } else {
            modeAnimator = ValueAnimator.ofFloat(1, 0);
        }
        modeAnimator.setDuration(300);
        modeAnimator.start();
        animating = true;

        modeAnimator.addUpdateListener(a -> updateIdleColor(a));

        modeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                animating = false;
                modeAnimator = null;
            }
        });
    }

    /**
     * The level is clamped to -10..15 dB and mapped to 1 + level / 50, so 25 dB gives 1.3, -20 dB
     * gives 0.8 and 5 dB gives 1.1; the scale is applied around the view's center.
     */
    public void setMicScale(float val) {
        if(val > 15) val = 15;
        else if(val < -10) val = -10;
        float scale = 1 + val / 50.0f;
        float cx = getWidth() / 2.0f;
        iconMatrix.setTranslate(-cx, -cx);
        iconMatrix.postScale(scale, scale);
        iconMatrix.postTranslate(cx, cx);
        invalidate();
    }

    /**
     * Only drawShade reads this alpha; 0 switches the ring off.
     */
    public void setShadeAlpha(int alpha) {
        shadePaint.setAlpha(alpha);
        invalidate();
    }
}
