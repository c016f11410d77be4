/*
 * Starts the slide-in of an appended page once its container is laid out: the container is made
 * visible and a 150 ms decelerating animator runs from -175 times SdkState.baseFontSize to 0,
 * driving SlideUpdateListener and SlideEndListener.
 */
package com.gardafen.members.sdk.controllers;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.SdkState;

class RowLayoutListener implements View.OnLayoutChangeListener {
   final RowListController controller;
   final LinearLayout layout;

   RowLayoutListener(RowListController controller, LinearLayout layout) {
      this.controller = controller;
      this.layout = layout;
   }

   @Override
   public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      this.layout.setVisibility(View.VISIBLE);
      ValueAnimator animator = ValueAnimator.ofFloat(-SdkState.baseFontSize * 175.0F, 0.0F);
      animator.setDuration(150L);
      animator.setInterpolator(new DecelerateInterpolator());
      animator.start();
      animator.addUpdateListener(new SlideUpdateListener(this));
      animator.addListener(new SlideEndListener(this));
      // The listener detaches only once the container has a nonzero height; while the height is 0
      // it stays attached, so the next layout change starts another slide.
      if (this.layout.getHeight() != 0) {
         this.layout.removeOnLayoutChangeListener(this);
      }

   }
}
