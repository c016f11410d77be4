/*
 * On each animator frame, stores the animated value (0..100) as the navigation's progress,
 * re-applies the push animation at that progress, then blends the background tint between the
 * previous and current screens.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.animation.ValueAnimator;

class PushProgressListener implements ValueAnimator.AnimatorUpdateListener {

    final PushTransitionStarter starter;

    PushProgressListener(PushTransitionStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        starter.layoutListener.navigation.progress = (Float) animation.getAnimatedValue();
        starter.layoutListener.navigation.updatePushAnimation();
        starter.layoutListener.navigation.applyBackgroundTint(this.starter.previous, this.starter.layoutListener.current);
    }
}
