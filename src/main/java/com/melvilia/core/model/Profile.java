/*
 * Holds the member's identity, contact and address data from the "profile" object. Setters cover
 * most fields, so an instance can be changed locally. id is an Integer and is null when the key is
 * absent. memberType is an int and falls to 0 in that case.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Identity part of the member payload ("profile" key); Member forwards most of its getters here.
 */
public class Profile extends BaseModel {

    @SerializedName("id")
    private Integer id;

    @SerializedName("memberId")
    private String memberId;

    /**
     * originalMemberId and isHomeAndBillingSame have getters but no setters, so they keep whatever
     * Gson read.
     */
    @SerializedName("originalMemberId")
    private String originalMemberId;

    @SerializedName("groupId")
    private String groupId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    /**
     * dob is kept as the raw string. This class does no date parsing or checking.
     */
    @SerializedName("dob")
    private String dob;

    @SerializedName("memberType")
    private int memberType;

    /**
     * The home and billing addresses are separate objects, and the flag below is stored on its
     * own. Nothing here copies one address into the other when the flag is true.
     */
    @SerializedName("homeAddress")
    private Address homeAddress;

    @SerializedName("billingAddress")
    private Address billingAddress;

    @SerializedName("isHomeAndBillingSame")
    private boolean isHomeAndBillingSame;

    /**
     * Because the type is Object, Gson fills socialMedia with its generic structures: maps for
     * objects, lists for arrays, and String, Double or Boolean for plain values. Callers must
     * check its runtime type before use.
     */
    @SerializedName("socialMedia")
    private Object socialMedia;

    public Integer getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getOriginalMemberId() {
        return originalMemberId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getDob() {
        return dob;
    }

    public int getMemberType() {
        return memberType;
    }

    public Address getHomeAddress() {
        return homeAddress;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public boolean isHomeAndBillingSame() {
        return isHomeAndBillingSame;
    }

    public Object getSocialMedia() {
        return socialMedia;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    /**
     * Both address setters store the given reference. Later changes to that Address object
     * therefore show up here as well.
     */
    public void setHomeAddress(Address homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setSocialMedia(Object socialMedia) {
        this.socialMedia = socialMedia;
    }
}
