/*
 * Wraps the JSON array results as a list of GooglePlace, plus the raw status text. The list is
 * null when results is missing and empty when the array is empty, and callers read status
 * themselves.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;

import java.util.ArrayList;

public class GooglePlacesListResponse extends BaseResponse {

    @SerializedName("results")
    private ArrayList<GooglePlace> googlePlaces;

    @SerializedName("status")
    private String status;

    public ArrayList<GooglePlace> getGooglePlaces() {
        return googlePlaces;
    }

    public String getStatus() {
        return status;
    }

    public void setGooglePlaces(ArrayList<GooglePlace> googlePlaces) {
        this.googlePlaces = googlePlaces;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
