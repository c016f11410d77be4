/*
 * When the push animation ends, tells the navigation controller to finish the push with the
 * previous screen, then calls the optional callback; start, cancel and repeat events do nothing.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.animation.Animator;

class PushCompletionListener implements Animator.AnimatorListener {

    final PushTransitionStarter starter;

    PushCompletionListener(PushTransitionStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        starter.layoutListener.navigation.completePush(this.starter.previous);
        if (starter.layoutListener.callback != null) {
            starter.layoutListener.callback.onSelected();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
