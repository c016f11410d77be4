package com.gardafen.members.sdk.controllers.shared;

import android.animation.ValueAnimator;

/**
 * Drives the push transition frame by frame, copying the animator's value into the controller's
 * progress before redrawing.
 */
class NavigationController$PushLayoutListener$TransitionStarter$ProgressListener implements ValueAnimator.AnimatorUpdateListener {

    final NavigationController$PushLayoutListener$TransitionStarter this$2;

    NavigationController$PushLayoutListener$TransitionStarter$ProgressListener(NavigationController$PushLayoutListener$TransitionStarter this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value runs from 0 to 100 on a linear curve, so progress is a percentage of elapsed
        // duration, not a 0..1 fraction.
        this$2.this$1.this$0.progress = (Float) animation.getAnimatedValue();
        this$2.this$1.this$0.updatePushAnimation();
        this$2.this$1.this$0.applyBackgroundTint(this.this$2.val$previous, this.this$2.this$1.current);
    }
}
