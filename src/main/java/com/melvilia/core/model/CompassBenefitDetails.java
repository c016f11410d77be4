/*
 * Holds one member's benefit details as a request body, since it extends BaseRequest. Gson maps
 * each field to the JSON key named in its SerializedName annotation, both when writing and when
 * reading. Every member is a plain getter or setter with no checks, so any value, including null,
 * passes straight through. The four plan fields use the same JSON keys as the four lists in
 * CompassFieldValues.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class CompassBenefitDetails extends BaseRequest {

    @SerializedName("benefitCode")
    private String benefitCode;

    /**
     * contactType starts as "P", so a new instance sends "P" unless setContactType replaces it.
     * When reading, the value is kept if the JSON lacks the key and Gson builds the object through
     * the no-arg constructor.
     */
    @SerializedName("contactType")
    private String contactType="P";

    @SerializedName("dentalPlanName")
    private String dentalPlanName;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("groupID")
    private String groupID;

    /**
     * The JSON key is the all-lowercase "lastname", unlike the field and the lastName accessors.
     * Renaming either side breaks the mapping.
     */
    @SerializedName("lastname")
    private String lastName;

    @SerializedName("medicalPlanName")
    private String medicalPlanName;

    @SerializedName("medicalPlanTier")
    private String medicalPlanTier;

    /**
     * As a primitive int this is 0 when never set or absent from the JSON, and Gson always writes
     * it. Null String fields, by contrast, are left out under Gson's default settings.
     */
    @SerializedName("memberContactUniqueId")
    private int memberContactUniqueId;

    @SerializedName("memberID")
    private String memberID;

    @SerializedName("middleName")
    private String middleName;

    @SerializedName("ssNumber")
    private String ssNumber;

    @SerializedName("visionPlanName")
    private String visionPlanName;

    public String getBenefitCode() {
        return benefitCode;
    }

    public String getContactType() {
        return contactType;
    }

    public String getDentalPlanName() {
        return dentalPlanName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMedicalPlanName() {
        return medicalPlanName;
    }

    public String getMedicalPlanTier() {
        return medicalPlanTier;
    }

    public int getMemberContactUniqueId() {
        return memberContactUniqueId;
    }

    public String getMemberID() {
        return memberID;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getSsNumber() {
        return ssNumber;
    }

    public String getVisionPlanName() {
        return visionPlanName;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setDentalPlanName(String dentalPlanName) {
        this.dentalPlanName = dentalPlanName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMedicalPlanName(String medicalPlanName) {
        this.medicalPlanName = medicalPlanName;
    }

    public void setMedicalPlanTier(String medicalPlanTier) {
        this.medicalPlanTier = medicalPlanTier;
    }

    public void setMemberContactUniqueId(int memberContactUniqueId) {
        this.memberContactUniqueId = memberContactUniqueId;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setSsNumber(String ssNumber) {
        this.ssNumber = ssNumber;
    }

    public void setVisionPlanName(String visionPlanName) {
        this.visionPlanName = visionPlanName;
    }
}
