package com.gardafen.members.sdk.utils;

/** Receives the result a pushed screen hands back. */
public interface ScreenDelegate {
    void onResult(org.json.JSONObject result);
}
