package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of GardafenAuthTokenResponse: the token that signs the member in to the
 * telehealth SDK.
 */
public class GardafenAuthToken extends BaseModel {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
