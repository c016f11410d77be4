package com.gardafen.members.sdk.utils;

/** Receives the result of a screen opened for a result. */
public interface ScreenResultListener {
    void onScreenResult(org.json.JSONObject result);
}
