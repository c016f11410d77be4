/*
 * Drives the six-segment spinner drawn by PathSpinnerView. An endless 900 ms linear animator turns
 * a 0–360 value into rotation angles and rebuilds every segment path on each frame. fadeIn morphs
 * the shapes by running fraction from 1 down to 0 while it starts the rotation. stopRotation
 * cancels the rotation, and the end callback restores colors, fraction and angles 150 ms later.
 * fadeOut, setProgress and applyScale set view scale and alpha. The animating flag makes
 * applyScale ignore calls from fadeOut until fadeIn or resetState clears it.
 */
package com.gardafen.members.sdk.views.spinner;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.utils.ColorUtils;

/**
 * Square spinner whose geometry is placed and sized from the size given to the constructor, not
 * from the view's measured width and height.
 */
final class AnimatedSpinnerView extends PathSpinnerView {

  /**
   * These initializers run after the PathSpinnerView constructor, so endColor and startColor
   * already hold the values set in initViews.
   */
  private int ringColor = endColor;
  private int accentColor = startColor;
  private int size;
  private Animation.AnimationListener animationListener;
  private ValueAnimator rotationAnimator;
  private boolean animating;
  private float fadeProgress;

  public AnimatedSpinnerView(Context context, float size) {
    super(context);
    // Pixel edge length: the given size is doubled and multiplied by density, e.g. 24 at density 2
    // gives 96.
    this.size = Math.round(size * density * 2.0f);
    rotationAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
    rotationAnimator.setDuration(900L);
    rotationAnimator.setInterpolator(new LinearInterpolator());
    rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {

        startAngle = -(1.0f - valueAnimator.getAnimatedFraction() * 360.0f);
        // Both angle groups get the same value, so all six segments turn together before
        // refreshSegments rebuilds the paths.
        sweepAngle = startAngle;
        refreshSegments();
      }
    });
    rotationAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

        // Waits 150 ms, the same length as fadeOut's animation, before the resting state comes
        // back. ValueAnimator also calls onAnimationEnd after cancel, so stopRotation leads here
        // too.
        postDelayed(new Runnable() {
          @Override
          public void run() {

            resetState();
          }
        }, 150);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    applyDefaultStyle();
  }

  @Override
  public void translateMatrix(float tX, float tY) {

    // Centers on size/2 instead of the view's width and height, so placement does not depend on
    // layout; with size 96 the origin moves to (48, 48) plus the offset.
    matrix.postTranslate(tX + size / 2f, tY + size / 2f);
  }

  @Override
  public void updateColor() {

    // Below 0.38 the blend ratio is fraction/0.38, e.g. 0.19 gives 0.5; from 0.38 up the ring
    // color is used alone.
    if (fraction < 0.38f)
    {
      currentColor = ColorUtils.blendColors(accentColor, ringColor, fraction * 1f / 0.38f);
    } else {
      currentColor = ringColor;
    }
  }

  @Override
  public float getLocalScale() {

    // Path scale follows size: 96 gives 0.672 at scaleFactor 1.
    return 0.007f * size * scaleFactor;
  }

  private float computeAlpha() {

    // Alpha is 80% of fadeProgress, so progress 1 gives 0.8.
    return fadeProgress * 1f / 1.25f;
  }

  private void resetState() {

    // Resting look: every segment in ring color except the fourth, fraction 1 (the second shape of
    // each pair) and no rotation.
    firstSegment.paint.setColor(ringColor);
    secondSegment.paint.setColor(ringColor);
    thirdSegment.paint.setColor(ringColor);
    fourthSegment.paint.setColor(accentColor);
    fifthSegment.paint.setColor(ringColor);
    sixthSegment.paint.setColor(ringColor);
    animating = false;
    fraction = 1.0f;
    sweepAngle = 0.0f;
    startAngle = 0.0f;
    refreshSegments();
    setLayerType(LAYER_TYPE_HARDWARE, null);
  }

  public void fadeOut() {

    animating = true;
    setLayerType(LAYER_TYPE_HARDWARE, null);
    final float alpha = 0.0f;

    // Animates from the current fadeProgress down to 0 over 150 ms and uses the animated value as
    // the scale, while alpha comes from computeAlpha.
    ValueAnimator animator = ValueAnimator.ofFloat(fadeProgress, alpha);

    animator.setDuration(150);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        Object value = animation.getAnimatedValue();
        if (value != null && value instanceof Float) {
          float scale = (float) value;
          setScaleX(scale);
          setScaleY(scale);
          setAlpha(computeAlpha());
        }
      }
    });
    animator.start();
  }

  public void setAnimationListener(Animation.AnimationListener animationListener) {

    this.animationListener = animationListener;
  }

  public void clearBackground() {

    ringColor = Color.WHITE;
    setBackgroundResource(0);
    resetState();
  }

  @Override
  public void onAnimationEnd() {

    super.onAnimationEnd();
    if (animationListener != null) {
      // Forwards view Animation callbacks and passes whatever Animation is attached at that
      // moment.
      animationListener.onAnimationEnd(getAnimation());
    }
  }

  @Override
  public void onAnimationStart() {

    super.onAnimationStart();
    if (animationListener != null) {
      animationListener.onAnimationStart(getAnimation());
    }
  }

  public void applyDefaultStyle() {

    ringColor = endColor;
    setBackgroundResource(DrawableRes.spinnerBackground);
    resetState();
  }

  public void setProgress(float progress) {

    fadeProgress = progress;
    // Below 1 the view is scaled to progress and faded to progress/1.25, e.g. 0.5 gives scale 0.5
    // and alpha 0.4; at 1 or more both are held at 1.
    setAlpha(progress < 1f ? computeAlpha() : 1f);
    float scale = (progress < 1f ? progress : 1f);
    setScaleX(scale);
    setScaleY(scale);
  }

  public void applyScale(float scale) {

    // Skipped once fadeOut has taken over the view's scale.
    if (!animating) {
      setScaleX(scale);
      setScaleY(scale);
    }
  }

  public void fadeIn() {

    animating = false;
    setLayerType(LAYER_TYPE_NONE, null);
    // Runs fraction from 1 down to 0 over 250 ms. It triggers no redraw itself; the rotation
    // animator's updates call refreshSegments, and that picks up the new fraction.
    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    animator.setDuration(250);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        fraction = 1.0f - animation.getAnimatedFraction();
      }
    });
    animator.start();
    rotationAnimator.start();
  }

  public void stopRotation() {

    // Cancel reaches onAnimationEnd, which schedules resetState.
    if (rotationAnimator.isRunning()) {
      rotationAnimator.cancel();
    }
  }
}
