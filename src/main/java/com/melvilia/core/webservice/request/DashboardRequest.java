/*
 * Dashboard request body with latitude and longitude.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class DashboardRequest extends BaseRequest{

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    /**
     * Coordinates are stored as text via String.valueOf, so 40.7 is sent as the JSON string
     * "40.7", not as a number.
     */
    public void setLatitude(double latitude) {
        this.latitude = String.valueOf(latitude);
    }

    public void setLongitude(double longitude) {
        this.longitude = String.valueOf(longitude);
    }
}
