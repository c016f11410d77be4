/*
 * Draws three pairs of left and right stroke arcs that pulse in sequence and drive the shade of a
 * microphone button. startAnimations fades the inner, middle and outer pairs in one after another
 * while a separate animator raises the button shade. The end of the outer fade triggers
 * scheduleRestart, which fades all pairs and the shade back out and then starts the cycle again.
 * The three paints and the shade target are shared by every animator, so each update listener
 * writes alpha straight into them and invalidates the view for onDraw.
 */
package com.gardafen.members.sdk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.gardafen.members.sdk.SdkState;

public class LoadingRingView extends View {

    private MicButtonView shadeTarget;
    private ValueAnimator animator;
    private int innerRadius, middleRadius, outerRadius;
    private Paint innerPaint, middlePaint, outerPaint;
    private RectF arcBounds;

    public LoadingRingView(Context context, MicButtonView shadeTarget) {
        super(context);

        innerPaint = new Paint();
        middlePaint = new Paint();
        outerPaint = new Paint();
        this.shadeTarget = shadeTarget;

        setPaint(innerPaint);
        setPaint(middlePaint);
        setPaint(outerPaint);

        // Each value is how far a ring reaches past the centred square, not a radius from the
        // centre; with baseFontSize 10 they are 30, 60 and 90 pixels.
        innerRadius = Math.round(SdkState.baseFontSize * 3);
        middleRadius = Math.round(SdkState.baseFontSize * 6);
        outerRadius = Math.round(SdkState.baseFontSize * 9);

        arcBounds = new RectF();

        startAnimations();
    }

    /**
     * The base box is recomputed on every call because it is grown in place. It grows by size
     * sideways and by yScale times size vertically, so the outer rings are flatter. Angles run
     * clockwise from three o'clock, so a tilt of 45 draws 315 to 45 degrees and 135 to 225
     * degrees, both centred on the horizontal axis; a tilt of 70 shortens each arc to 40 degrees.
     */
    private void drawRingArcs(Canvas c, int tiltAngle, int size, float yScale, Paint p) {
        computeArcBounds();
        arcBounds.set(
            arcBounds.left - size,
            arcBounds.top - yScale * size,
            arcBounds.right + size,
            arcBounds.bottom + yScale * size);

        c.drawArc(
            arcBounds, 270 + tiltAngle, 180 - tiltAngle * 2, false, p);

        c.drawArc(
            arcBounds, 90 + tiltAngle, 180 - tiltAngle * 2, false, p);
    }

    private void updateAlpha(ValueAnimator a) {
        // An animated value of 0.6 gives round(153.0) = 153.
        int finalAlpha = Math.round((float)a.getAnimatedValue() * 255f);
        innerPaint.setAlpha(finalAlpha);
        middlePaint.setAlpha(finalAlpha);
        outerPaint.setAlpha(finalAlpha);

        invalidate();

        // set microphone button shade
        shadeTarget.setShadeAlpha(finalAlpha);
    }

    private void scheduleRestart() {
        // Runs from full to zero opacity over 400 ms after a 250 ms pause, so one cycle lasts
        // about 1450 + 650 = 2100 ms.
        ValueAnimator fadein = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadein.setDuration(400);
        fadein.setStartDelay(250);
        fadein.addUpdateListener(va -> updateAlpha(va));
        fadein.start();
        fadein.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) {
                // The cycle ends here once the view has no parent; otherwise it starts over.
                if (getParent() != null) { // if we are still attached
                    startAnimations();
                }
            }  
        });
    }

    private void updateShade(ValueAnimator a) {
        int finalAlpha = Math.round((float)a.getAnimatedValue() * 255f);
        shadeTarget.setShadeAlpha(finalAlpha);
    }

    private void updatePaintAlpha(Paint p, ValueAnimator a) {
        p.setAlpha(Math.round((float)a.getAnimatedValue() * 255f));
        invalidate();
    }

    private void computeArcBounds() {
        // Centres a square as tall as the view: a 200 by 100 view gives a square from x 50 to 150
        // and y 0 to 100.
        float xOffset = (getWidth() - getHeight()) / 2f;
        arcBounds.set(xOffset, 0, xOffset + getHeight(), getHeight());
    }

    private void startAnimations() {
        fadePaint(0, innerPaint, null);
        fadePaint(400, middlePaint, null);
        // The fades start 400 ms apart and each lasts 650 ms, so the outer fade ends last, at 1450
        // ms, and hands over to scheduleRestart.
        fadePaint(800, outerPaint, () -> scheduleRestart());

        // Only this animator is kept in a field, so it is the one stopAnimations can cancel; the
        // accelerating curve makes the shade rise fastest near the end of its 1400 ms.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1400);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(a -> updateShade(a));
        animator.start();
    }

    private void fadePaint(int delay, Paint paint, Runnable onComplete) {
      ValueAnimator v = ValueAnimator.ofFloat(0f, 1f);
      v.setDuration(650);
      v.setStartDelay(delay);
      v.addUpdateListener(a -> updatePaintAlpha(paint, a));
      v.start();
      if (onComplete != null) {
        v.addListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator a) {
            onComplete.run();
          }
        });
      }
    }

    private void setPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setColor(0xFF5B2F91);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1.4f * SdkState.baseFontSize);
        paint.setAlpha(0);
    }

    public void stopAnimations() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }  

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRingArcs(canvas, 45, innerRadius, 0.825f, innerPaint);
        drawRingArcs(canvas, 60, middleRadius, 0.75f, middlePaint);
        drawRingArcs(canvas, 70, outerRadius, 0.65f, outerPaint);
    }
}
