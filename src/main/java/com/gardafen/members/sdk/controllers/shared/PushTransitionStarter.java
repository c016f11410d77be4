/*
 * Starts a push transition from the previous screen to the layout listener's current screen: it
 * makes the target opaque, hands the previous screen's animated views to the navigation as the
 * outgoing ones, runs the navigation's timing and preparation steps, then plays a linear 0..100
 * animator whose frames go to PushProgressListener and whose end goes to PushCompletionListener.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

class PushTransitionStarter implements Runnable {

    final ScreenController previous;

    final PushLayoutListener layoutListener;

    PushTransitionStarter(PushLayoutListener layoutListener, ScreenController previous) {
        this.layoutListener = layoutListener;
        this.previous = previous;
    }

    public void run() {
        this.layoutListener.target.setAlpha(1.0F);
        this.layoutListener.navigation.outgoingViews = this.previous.getOutgoingViews();
        this.layoutListener.navigation.computeTransitionTiming();
        this.layoutListener.navigation.prepareOutgoing(true);
        this.layoutListener.navigation.prepareTransitionViews(true);
        this.layoutListener.navigation.prepareTransition(this.previous, this.layoutListener.current);
        this.layoutListener.current.getScrollView().settleScroll();
        this.previous.getScrollView().settleScroll();
        if (this.layoutListener.current.backgroundImageView != null) {
            // The view keeps its layout space but is not drawn during the transition.
            this.layoutListener.current.backgroundImageView.setVisibility(View.INVISIBLE);
        }

        // Progress is expressed as 0..100 rather than 0..1; PushProgressListener stores it unscaled.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 100.0F);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(this.layoutListener.navigation.animationDuration);
        animator.addUpdateListener(new PushProgressListener(this));
        // The previous screen gets onKeyboardShown and the current one onKeyboardHidden just
        // before the animator starts; ScreenController leaves both hooks empty, so only subclasses
        // that override them react here.
        this.previous.onKeyboardShown();
        this.layoutListener.current.onKeyboardHidden();
        animator.start();
        animator.addListener(new PushCompletionListener(this));
    }
}
