/*
 * Stops screen readers from moving accessibility focus onto a view while the PIN screen is shown
 * or a login is flagged; every other action and event gets the platform default. Both methods read
 * MainActivity.instance, which must be set first.
 */
package com.gardafen.members.sdk.utils;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;

/**
 * AccessibilityDelegate that suppresses accessibility focus while the PIN screen
 * is shown or the logged-in flag is set.
 */
public class GuardedAccessibilityDelegate extends View.AccessibilityDelegate
{
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Returning false reports the focus action as not performed; other actions, or this one
        // with neither flag set, go to the default handling.
        if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS && (MainActivity.instance.pinScreenShown || SdkState.loggedIn)) {
            return false;
        }

        return super.performAccessibilityAction(host, action, args);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // Only hover-enter and accessibility-focused events are dropped, and only while the PIN
        // screen is shown; unlike the focus action, the loggedIn flag plays no part here.
        if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER || eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            if (MainActivity.instance.pinScreenShown) {
                return;
            }
        }

        super.sendAccessibilityEvent(host, eventType);
    }
}
