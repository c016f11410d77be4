/*
 * Carries attestation text read from JSON whose keys are capitalized, such as Heading, SubHeading
 * and Conditions, with SerializedName mapping them onto camelCase fields. The heading and
 * subheading come in a general form and an Age65 form, and a header and message pair exists both
 * for an eligibility requirement and for its error case. The class holds every variant side by
 * side and does not choose between them; all fields are strings except the conditions list.
 */
package com.melvilia.core.model.oldPBM;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

import java.util.ArrayList;

public class OldPBMDrugAttestation extends BaseModel {
    /**
     * Expose only matters when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; every field here carries it, so each is included
     * either way.
     */
    @Expose
    @SerializedName("Heading")
    private String heading;
    @Expose
    @SerializedName("SubHeading")
    private String subHeading;
    /**
     * The explicit null matches the field default; it stays null when Conditions is absent, so
     * callers of getConditions must handle null.
     */
    @Expose
    @SerializedName("Conditions")
    private ArrayList<String> conditions = null;
    /**
     * Sits beside the general heading; both are kept and nothing here picks one.
     */
    @Expose
    @SerializedName("HeadingAge65")
    private String headingAge65;
    @Expose
    @SerializedName("SubHeadingAge65")
    private String subHeadingAge65;
    @Expose
    @SerializedName("Acknowledgement")
    private String acknowledgement;
    @Expose
    @SerializedName("EligibilityReqHeader")
    private String eligibilityReqHeader;
    @Expose
    @SerializedName("EligibilityReqMessage")
    private String eligibilityReqMessage;
    /**
     * Parallels EligibilityReqHeader and EligibilityReqMessage for the error case.
     */
    @Expose
    @SerializedName("EligibilityReqErrorHeader")
    private String eligibilityReqErrorHeader;
    @Expose
    @SerializedName("EligibilityReqErrorMessage")
    private String eligibilityReqErrorMessage;

    public String getAcknowledgement() {
        return acknowledgement;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object's list.
     */
    public ArrayList<String> getConditions() {
        return conditions;
    }

    public String getEligibilityReqErrorHeader() {
        return eligibilityReqErrorHeader;
    }

    public String getEligibilityReqErrorMessage() {
        return eligibilityReqErrorMessage;
    }

    public String getEligibilityReqHeader() {
        return eligibilityReqHeader;
    }

    public String getEligibilityReqMessage() {
        return eligibilityReqMessage;
    }

    public String getHeading() {
        return heading;
    }

    public String getHeadingAge65() {
        return headingAge65;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public String getSubHeadingAge65() {
        return subHeadingAge65;
    }

    public void setAcknowledgement(String acknowledgement) {
        this.acknowledgement = acknowledgement;
    }

    public void setConditions(ArrayList<String> conditions) {
        this.conditions = conditions;
    }

    public void setEligibilityReqErrorHeader(String eligibilityReqErrorHeader) {
        this.eligibilityReqErrorHeader = eligibilityReqErrorHeader;
    }

    public void setEligibilityReqErrorMessage(String eligibilityReqErrorMessage) {
        this.eligibilityReqErrorMessage = eligibilityReqErrorMessage;
    }

    public void setEligibilityReqHeader(String eligibilityReqHeader) {
        this.eligibilityReqHeader = eligibilityReqHeader;
    }

    public void setEligibilityReqMessage(String eligibilityReqMessage) {
        this.eligibilityReqMessage = eligibilityReqMessage;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setHeadingAge65(String headingAge65) {
        this.headingAge65 = headingAge65;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public void setSubHeadingAge65(String subHeadingAge65) {
        this.subHeadingAge65 = subHeadingAge65;
    }
}
