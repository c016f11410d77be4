/*
 * Reports whether touch exploration is on, by asking the AccessibilityManager system service
 * obtained from the given context.
 */
package com.gardafen.members.sdk.internal;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtils {

    public static boolean isTouchExplorationEnabled2(Context context) {
        return ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
            .isTouchExplorationEnabled();
    }

}
