package com.gardafen.members.sdk;

/**
 * Told before each analytics event the SDK tracks (SdkState.sendTrackingEvent); Gardafen.initialize
 * sets the one that restarts the session's idle timer.
 */
public interface AnalyticsObserver {
    void onEvent();
}
