/*
 * Wraps one GooglePlace read from the JSON key result, plus the raw status text. Nothing here
 * inspects status, and getGooglePlace returns null when result is absent.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;

public class GooglePlaceDetailsResponse extends BaseResponse {

    @SerializedName("result")
    private GooglePlace googlePlace;

    @SerializedName("status")
    private String status;

    public GooglePlace getGooglePlace() {
        return googlePlace;
    }

    public String getStatus() {
        return status;
    }

    public void setGooglePlace(GooglePlace googlePlace) {
        this.googlePlace = googlePlace;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
