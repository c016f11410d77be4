/*
 * Holds one pharmacy record with a getter and a setter for every field. An instance can be filled
 * by Gson from the reply or built by hand one field at a time.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A pharmacy from the old pharmacy-price service (provider search by zip or coordinates);
 * its keys are PascalCase.
 */
public class Pharmacy extends BaseModel {

    @SerializedName("Taid")
    private String taid;

    @SerializedName("ProviderName")
    private String providerName;

    @SerializedName("FacilityName")
    private String facilityName;

    @SerializedName("AddressLine1")
    private String addressLine1;

    @SerializedName("AddressLine2")
    private String addressLine2;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    /**
     * Zip is a string, so leading zeros survive.
     */
    @SerializedName("Zip")
    private String zip;

    @SerializedName("Phone")
    private String phone;

    /**
     * A missing Distance key reads as 0.0, which looks the same as a pharmacy at zero distance.
     */
    @SerializedName("Distance")
    private double distance;

    /**
     * OpenHours arrives as one free string, and this class neither splits nor parses it.
     */
    @SerializedName("OpenHours")
    private String openHours;

    public String getTaid() {
        return taid;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public double getDistance() {
        return distance;
    }

    public String getOpenHours() {
        return openHours;
    }

    public void setTaid(String taid) {
        this.taid = taid;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setOpenHours(String openHours) {
        this.openHours = openHours;
    }
}
