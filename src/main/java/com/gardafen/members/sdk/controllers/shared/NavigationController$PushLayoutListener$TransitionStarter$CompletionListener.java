package com.gardafen.members.sdk.controllers.shared;

import android.animation.Animator;

class NavigationController$PushLayoutListener$TransitionStarter$CompletionListener implements Animator.AnimatorListener {

    final NavigationController$PushLayoutListener$TransitionStarter this$2;

    NavigationController$PushLayoutListener$TransitionStarter$CompletionListener(NavigationController$PushLayoutListener$TransitionStarter this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Finishes the push only on a normal end; a cancelled animation leaves completePush and the
     * callback uncalled.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // completePush runs before the callback, so listeners see the finished stack state.
        this$2.this$1.this$0.completePush(this.this$2.val$previous);
        if (this$2.this$1.callback != null) {
            this$2.this$1.callback.onSelected();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
