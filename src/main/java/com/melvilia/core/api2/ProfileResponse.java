/*
 * Parses ProfileData from "data" and exposes its home address, phone number and date of birth
 * through delegating getters.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Address;
import com.melvilia.core.model.ProfileData;

public class ProfileResponse extends BaseResponse {

    @SerializedName("data")
    private ProfileData profileData;

    /**
     * Each getter reads through profileData, so "data" must be present in the JSON.
     */
    public Address getHomeAddress() {
        return profileData.getHomeAddress();
    }

    public String getPhoneNumber() {
        return profileData.getPhoneNumber();
    }

    public String getDob() {
        return profileData.getDob();
    }
}
