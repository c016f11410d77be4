/*
 * Request body that marks or unmarks a provider as a favorite, sending providerId and the
 * isFavorite flag.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class FavoriteProviderRequest extends BaseRequest {

    @SerializedName("providerId")
    private String providerId;

    @SerializedName("isFavorite")
    private boolean isFavorite;

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
