package com.gardafen.members.sdk.controllers.shared;

import com.gardafen.members.sdk.BaseHelper;
import com.gardafen.members.sdk.SdkState;

/**
 * Screen shown while a call is pending. On resume it clears the cached data and triggers the
 * screen action after a short delay.
 */
public final class PendingCallController extends ScreenController {

    /**
     * Triggers the screen action
     * */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            triggerScreenAction();
        }
    };

    @Override
    public void onPause() {
        // Cancels the pending action so it does not fire while the screen is not showing.
        activity.getMainHandler().removeCallbacks(hideRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseHelper.storedValues.clear();
        // The action runs 1500 ms after resume unless onPause or onStop cancel it first.
        activity.getMainHandler().postDelayed(this.hideRunnable, 1500);
    }

    @Override
    public void onStop() {
        activity.getMainHandler().removeCallbacks(hideRunnable);
    }
}
