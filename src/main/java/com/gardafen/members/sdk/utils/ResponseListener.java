package com.gardafen.members.sdk.utils;

/** Receives the data of a finished request. */
public interface ResponseListener {
    void onData(org.json.JSONObject data);
}
