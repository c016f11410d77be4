/*
 * Holds renewal details that Gson reads: a fee, an expiry flag and date, a billed-to string and a
 * list of benefit texts. Every field is marked @Expose, so each one is still included when Gson is
 * built to skip fields without that annotation.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MembershipRenewalInfo extends BaseModel {
    /**
     * A Double wrapper, so an absent fee reads as null rather than 0.0.
     */
    @Expose
    @SerializedName("membershipFee")
    private Double membershipFee;
    @Expose
    @SerializedName("isExpired")
    private Boolean isExpired;
    @Expose
    @SerializedName("billedTo")
    private String billedTo;
    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;
    /**
     * The explicit null initializer matches the default. When the key is absent, the getter
     * returns null, not an empty list.
     */
    @Expose
    @SerializedName("memberBenefits")
    private ArrayList<String> memberBenefits = null;

    public String getBilledTo() {
        return billedTo;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public Boolean getIsExpired() {
        return isExpired;
    }

    public ArrayList<String> getMemberBenefits() {
        return memberBenefits;
    }

    public Double getMembershipFee() {
        return membershipFee;
    }

    public void setBilledTo(String billedTo) {
        this.billedTo = billedTo;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setIsExpired(Boolean isExpired) {
        this.isExpired = isExpired;
    }

    public void setMemberBenefits(ArrayList<String> memberBenefits) {
        this.memberBenefits = memberBenefits;
    }

    public void setMembershipFee(Double membershipFee) {
        this.membershipFee = membershipFee;
    }
}
