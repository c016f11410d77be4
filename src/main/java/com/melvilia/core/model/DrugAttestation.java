/*
 * Holds the text content for a drug attestation: headings and subheadings, each with a separate
 * Age65 variant, a list of conditions, and an acknowledgement. It also holds a header and message
 * pair for eligibility requirements, plus another pair for the error case. Gson fills the fields.
 * The class only stores them and does not choose between the plain and Age65 texts, or between the
 * normal and error messages.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DrugAttestation extends BaseModel {

    @SerializedName("acknowledgement")
    @Expose
    private String acknowledgement;

    /**
     * Starts null and stays null when the JSON has no "conditions" key, so callers must check
     * before iterating.
     */
    @SerializedName("conditions")
    @Expose
    private ArrayList<String> conditions = null;

    /**
     * The error header and message form a pair alongside eligibilityReqHeader and
     * eligibilityReqMessage. All four are independent strings here.
     */
    @SerializedName("eligibilityReqErrorHeader")
    @Expose
    private String eligibilityReqErrorHeader;
    @SerializedName("eligibilityReqErrorMessage")
    @Expose
    private String eligibilityReqErrorMessage;
    @SerializedName("eligibilityReqHeader")
    @Expose
    private String eligibilityReqHeader;
    @SerializedName("eligibilityReqMessage")
    @Expose
    private String eligibilityReqMessage;

    @SerializedName("heading")
    @Expose
    private String heading;
    /**
     * An alternative to heading; both are stored, and the caller decides which one to show.
     */
    @SerializedName("headingAge65")
    @Expose
    private String headingAge65;
    @SerializedName("subHeading")
    @Expose
    private String subHeading;
    @SerializedName("subHeadingAge65")
    @Expose
    private String subHeadingAge65;

    public String getAcknowledgement() {
        return acknowledgement;
    }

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
