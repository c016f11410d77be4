/*
 * Waits for a layout pass of the pushed view before starting the push transition. Each pass
 * records the hit rectangles of the top two screens' content layouts and asks the top screen for
 * its incoming views. Once those are non-null, it detaches itself, hides the view and posts a
 * PushTransitionStarter with the previous screen.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.view.View;

import com.gardafen.members.sdk.utils.Listener;

class PushLayoutListener implements View.OnLayoutChangeListener {

    final NavigationController navigation;
    final Listener callback;
    final ScreenController current;
    final View target;

    PushLayoutListener(NavigationController navigationController, View view, ScreenController newTop, Listener callback) {
        this.navigation = navigationController;
        this.target = view;
        this.current = newTop;
        this.callback = callback;
    }

    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        NavigationController nav = this.navigation;
        nav.screenStack.peek().contentLayout.getHitRect(nav.screenStack.peek().hitRect);
        // Needs at least two screens on the stack: the new top and the one beneath it.
        ScreenController previous = nav.screenStack.get(nav.screenStack.size() - 2);
        previous.contentLayout.getHitRect(nav.screenStack.get(nav.screenStack.size() - 2).hitRect);
        nav.incomingViews = nav.screenStack.peek().getIncomingViews();
        // While this is null the listener stays attached and tries again on the next layout pass.
        if (nav.incomingViews != null) {
            this.target.removeOnLayoutChangeListener(this);
            // Hidden until PushTransitionStarter restores alpha 1, to avoid showing the new screen
            // unanimated for a frame.
            this.target.setAlpha(0.0F);
            nav.activity.getMainHandler().post(new PushTransitionStarter(this, previous));
        }
    }
}
