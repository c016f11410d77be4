/*
 * Pharmacy search body combining a drug (NDC, generic NDC, quantity, days of supply), the flags
 * isPets and is65OrOlder, a benefit code, and a location given as coordinates and zip with a mile
 * radius.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class PharmacySearchRequest extends BaseRequest {

    @SerializedName("benefitCode")
    private String benefitCode;

    @SerializedName("genericNdc")
    private String genericNdc;

    @SerializedName("isPets")
    private boolean isPets;

    @SerializedName("is65OrOlder")
    private boolean is65OrOlder;

    @SerializedName("ndc")
    private String ndc;

    @SerializedName("quantity")
    private float quantity;

    @SerializedName("daySupply")
    private int daySupply;

    /**
     * Coordinates are doubles here and go out as JSON numbers, unlike the string coordinates in
     * DashboardRequest.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("zip")
    private String zip;

    /**
     * mileRadius is an int, so radii are whole miles, and 0 when unset.
     */
    @SerializedName("mileRadius")
    private int mileRadius;

    public void setMileRadius(int mileRadius) {
        this.mileRadius = mileRadius;
    }

    public String getBenefitCode() {
        return benefitCode;
    }

    public String getZip() {
        return zip;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
