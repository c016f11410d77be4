package com.gardafen.members.sdk.utils;

/**
 * A view that can be selected and dismissed (form buttons, icon labels, the nav bar overlay).
 */
public interface Listener {
    void onSelected();

    void onDismissed();
}
