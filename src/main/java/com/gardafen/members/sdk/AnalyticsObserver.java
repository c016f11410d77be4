package com.gardafen.members.sdk;

/**
 * Told before each analytics event the SDK tracks (SdkState.sendTrackingEvent).
 */
public interface AnalyticsObserver {
    void onEvent();
}
