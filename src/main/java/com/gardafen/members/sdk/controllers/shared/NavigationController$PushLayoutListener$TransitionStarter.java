package com.gardafen.members.sdk.controllers.shared;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Posted to the main handler once the new screen has laid out, so hit rects and incoming views are
 * measured before the animation starts.
 */
class NavigationController$PushLayoutListener$TransitionStarter implements Runnable {

    final ScreenController val$previous;

    final NavigationController$PushLayoutListener this$1;

    NavigationController$PushLayoutListener$TransitionStarter(NavigationController$PushLayoutListener this$1, ScreenController previous) {
        this.this$1 = this$1;
        this.val$previous = previous;
    }

    public void run() {
        // The target was hidden with alpha 0 while waiting for layout; it is shown again only now
        // that the transition views are prepared.
        this.this$1.target.setAlpha(1.0F);
        this.this$1.this$0.outgoingViews = this.val$previous.getOutgoingViews();
        // Timing is computed after outgoing views are collected and before any prepare step that
        // depends on it.
        this.this$1.this$0.computeTransitionTiming();
        this.this$1.this$0.prepareOutgoing(true);
        this.this$1.this$0.prepareTransitionViews(true);
        this.this$1.this$0.prepareTransition(this.val$previous, this.this$1.current);
        this.this$1.current.getScrollView().settleScroll();
        this.val$previous.getScrollView().settleScroll();
        if (this.this$1.current.backgroundImageView != null) {
            // 4 is View.INVISIBLE: the view keeps its layout space but is not drawn during the
            // transition.
            this.this$1.current.backgroundImageView.setVisibility(4);
        }

        // Progress is expressed as 0..100 rather than 0..1; ProgressListener stores it unscaled.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 100.0F);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(this.this$1.this$0.animationDuration);
        animator.addUpdateListener(new NavigationController$PushLayoutListener$TransitionStarter$ProgressListener(this));
        // Keyboard state is swapped on both screens before the animation runs.
        this.val$previous.onKeyboardShown();
        this.this$1.current.onKeyboardHidden();
        animator.start();
        // The completion listener is attached after start(); it still receives onAnimationEnd
        // because that fires on a later frame.
        animator.addListener(new NavigationController$PushLayoutListener$TransitionStarter$CompletionListener(this));
    }
}
