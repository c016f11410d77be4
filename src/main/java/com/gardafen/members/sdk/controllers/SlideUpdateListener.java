/*
 * On each animator frame, sets the translationY of the container's leading children to the current
 * value, which runs from a negative offset to 0, so those rows slide down into place.
 */
package com.gardafen.members.sdk.controllers;

import android.animation.ValueAnimator;

class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final RowLayoutListener layoutListener;

   SlideUpdateListener(RowLayoutListener layoutListener) {
      this.layoutListener = layoutListener;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animator) {
      // Only the first three children are animated.
      int animatedCount;
      if (this.layoutListener.layout.getChildCount() < 3) {
         animatedCount = this.layoutListener.layout.getChildCount();
      } else {
         animatedCount = 3;
      }

      for(int i = 0; i < animatedCount; ++i) {
         this.layoutListener.layout.getChildAt(i).setTranslationY((Float)animator.getAnimatedValue());
      }

   }
}
