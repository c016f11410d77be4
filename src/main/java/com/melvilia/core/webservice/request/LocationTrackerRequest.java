/*
 * Request body reporting a member's position: memberId as an integer, latitude and longitude as
 * strings formatted by the caller.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class LocationTrackerRequest extends BaseRequest {

    /**
     * Sent as a JSON number, unlike the string member ids in other requests here.
     */
    @SerializedName("memberId")
    private int memberId;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
