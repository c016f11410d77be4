package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.GardafenAuthToken;

/**
 * Gardafen auth token parsed from "data"; null if absent.
 */
public class GardafenAuthTokenResponse extends BaseResponse {

    @SerializedName("data")
    private GardafenAuthToken gardafenAuthToken;

    public GardafenAuthToken getGardafenAuthToken() {
        return gardafenAuthToken;
    }

}
