/*
 * Request body for nominating a provider: provider and facility names, phone, email, contact name,
 * a free-text description, the related benefit id, and an address. The address is given both as
 * one string and as street, city, state and zip parts. Every field is a string set on its own, so
 * any field never set stays null.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class NominateProviderRequest extends BaseRequest {

    @SerializedName("providerName")
    private String providerName;

    @SerializedName("facilityName")
    private String facilityName;

    @SerializedName("phone")
    private String phone;

    /**
     * address is a separate key from street, city, state and zip; setting one does not fill the
     * others.
     */
    @SerializedName("address")
    private String address;

    @SerializedName("contactName")
    private String contactName;

    @SerializedName("description")
    private String description;

    /**
     * benefitId is a string here, while other requests identify benefits by benefitCode.
     */
    @SerializedName("benefitId")
    private String benefitId;

    @SerializedName("email")
    private String email;

    @SerializedName("street")
    private String street;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("zip")
    private String zip;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBenefitId(String benefitId) {
        this.benefitId = benefitId;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
