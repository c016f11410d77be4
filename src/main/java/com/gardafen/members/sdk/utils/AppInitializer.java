package com.gardafen.members.sdk.utils;

import com.activeandroid.ActiveAndroid;
import com.gardafen.members.sdk.SdkState;

/**
 * Sets up the SDK's storage once SdkState.context is known: its preferences
 * (SdkState.sharedPreferences / prefsEditor, read and written by SdkState's pref helpers) and the
 * ActiveAndroid database that keeps its screens, fields, users and credentials.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static synchronized void initialize() {
        if (SdkState.context == null) {
            Logger.error(AppInitializer.class, "initialize: no context yet");
            return;
        }
        if (SdkState.sharedPreferences == null) {
            SdkState.sharedPreferences = AppUtils.getGardafenPreferences(SdkState.context);
            SdkState.prefsEditor = SdkState.sharedPreferences.edit();
        }
        ActiveAndroid.initialize(SdkState.context);
    }
}
