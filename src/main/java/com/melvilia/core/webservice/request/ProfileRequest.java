/*
 * Profile update body with home and billing Address objects, a same-address flag, a phone number
 * and a date of birth. Gson writes each Address as a nested JSON object.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Address;

public class ProfileRequest extends BaseRequest {

    @SerializedName("homeAddress")
    private Address homeAddress;

    @SerializedName("billingAddress")
    private Address billingAddress;

    @SerializedName("isHomeAndBillingSame")
    private boolean isHomeAndBillingSame;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * dob is sent as whatever string the caller provides.
     */
    @SerializedName("dob")
    private String dob;

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setHomeAddress(Address homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
