package com.gardafen.members.sdk.utils;

import com.gardafen.members.sdk.SdkState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Loads the server's translations (the "translations" object of the settings) into
 * SdkState.featureCache, where BaseHelper.getLocalizedString looks every text up by its English key.
 */
public final class TranslationUtils {
    private TranslationUtils() {
    }

    public static void loadTranslations(JSONObject translations) throws JSONException {
        Iterator<String> keys = translations.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            SdkState.featureCache.put(key, translations.getString(key));
        }
    }
}
