package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of ProfileResponse: the profile fields the update screen sends and reads back.
 */
public class ProfileData extends BaseModel {

    @SerializedName("homeAddress")
    private Address homeAddress;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("dob")
    private String dob;

    public Address getHomeAddress() {
        return homeAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDob() {
        return dob;
    }
}
