/*
 * Request body for the favorite-provider list, with latitude and longitude passed through as
 * strings formatted by the caller.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class GetFavoriteProvidersRequest extends BaseRequest {

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("zipCode")
    private String zipCode;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
