package com.gardafen.members.sdk.utils;

import com.gardafen.members.sdk.SdkState;

/**
 * User-facing error texts of the API layer, localised through the SDK's translations.
 */
public final class ErrorMessages {
    static final String DEFAULT_ERROR = "We're sorry, something went wrong. Please try again later.";

    private ErrorMessages() {
    }

    /** The message shown when a request fails without a message from the server. */
    public static String getDefaultError() {
        if (SdkState.baseHelper != null) {
            return SdkState.baseHelper.getLocalizedString(DEFAULT_ERROR);
        }
        return DEFAULT_ERROR;
    }
}
