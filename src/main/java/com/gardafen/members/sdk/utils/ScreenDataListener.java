package com.gardafen.members.sdk.utils;

import org.json.JSONObject;

/** Told when the data behind a screen changes. */
public interface ScreenDataListener {
    void onDataUpdated(JSONObject data);
}
