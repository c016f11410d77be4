/*
 * Carries the five parts of a postal address, each a string whose JSON key matches its field name.
 * Getters and setters both exist, so a received address can be edited in place before it is sent
 * again.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Postal address of a member profile (home or billing); sent back as is in ProfileRequest.
 */
public class Address extends BaseModel {

    @SerializedName("addressLine1")
    private String addressLine1;

    /**
     * A missing addressLine2 key leaves the field null, so callers that join the lines must handle
     * null.
     */
    @SerializedName("addressLine2")
    private String addressLine2;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    /**
     * zipCode is a String, so leading zeros are kept as sent.
     */
    @SerializedName("zipCode")
    private String zipCode;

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

    public String getZipCode() {
        return zipCode;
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

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
