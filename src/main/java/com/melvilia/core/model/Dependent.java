/*
 * Models one dependent of a member as read from JSON and turns its coded fields into display text.
 * Gender and relationship letters become words. The integer inviteStatus drives four label methods
 * and getUpdatedInviteStatus, which maps each status to a next status. The label methods that read
 * strings through ResourceIds need an Android Context. getUserName builds a name from the first
 * and last name fields.
 */
package com.melvilia.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.ResourceIds;

public class Dependent extends BaseModel {

    @SerializedName("dob")
    private String dob;

    @SerializedName("email")
    private String email;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("gender")
    private String gender;

    /**
     * Handled values are 0 through 6. The label methods return null for anything else, while
     * getUpdatedInviteStatus returns 0.
     */
    @SerializedName("inviteStatus")
    private int inviteStatus;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("middleInitial")
    private String middleInitial;

    @SerializedName("relationship")
    private String relationship;

    @SerializedName("uniqueId")
    private int uniqueId;

    private String userName;

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Compares case-insensitively, so "m" or "M" gives "Male" and "f" or "F" gives "Female". Null,
     * empty or any other code gives an empty string.
     */
    public String getGenderStr() {
        if (this.gender == null || TextUtils.isEmpty(this.gender)) {
            return "";
        } else if (this.gender.equalsIgnoreCase("M")) {
            return "Male";
        } else if (this.gender.equalsIgnoreCase("F")) {
            return "Female";
        } else
            return "";
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    /**
     * Several statuses share a label: 1 gives the invite text, 2 and 6 the reinvite text, 3 and 5
     * the deactivate text, 4 the activate text, and 0 an empty string.
     */
    public String getInviteStatusBtnText(Context context) {

        switch (inviteStatus) {

            case 1:
                return context.getString(ResourceIds.inviteButtonText);

            case 2:
                return context.getString(ResourceIds.reinviteButtonText);

            case 3:
                return context.getString(ResourceIds.deactivateButtonText);

            case 4:
                return context.getString(ResourceIds.activateButtonText);

            case 5:
                return context.getString(ResourceIds.deactivateButtonText);

            case 6:
                return context.getString(ResourceIds.reinviteButtonText);

            case 0:
                return "";
        }

        return null;
    }

    /**
     * Returns fixed English names with the same grouping as getInviteStatusBtnText; for example,
     * status 5 gives "Deactivate". These strings do not come from resources.
     */
    public String getInviteStatusForPiwik(Context context) {

        switch (inviteStatus) {

            case 1:
                return "Invite";

            case 2:
                return "Reinvite";

            case 3:
                return "Deactivate";

            case 4:
                return "Activate";

            case 5:
                return "Deactivate";

            case 6:
                return "Reinvite";

            case 0:
                return "";
        }

        return null;
    }

    /**
     * Uses the same grouping as getInviteStatusBtnText but reads the list-specific resource
     * strings.
     */
    public String getInviteStatusListBtnText(Context context) {

        switch (inviteStatus) {

            case 1:
                return context.getString(ResourceIds.inviteListButtonText);

            case 2:
                return context.getString(ResourceIds.reinviteListButtonText);

            case 3:
                return context.getString(ResourceIds.deactivateListButtonText);

            case 4:
                return context.getString(ResourceIds.activateListButtonText);

            case 5:
                return context.getString(ResourceIds.deactivateListButtonText);

            case 6:
                return context.getString(ResourceIds.reinviteListButtonText);

            case 0:
                return "";
        }

        return null;
    }

    /**
     * Unlike the button methods, status 0 gives the literal "None", and statuses 3, 4 and 5 each
     * have their own status label.
     */
    public String getInviteStatusValue(Context context) {

        switch (inviteStatus) {

            case 1:
                return context.getString(ResourceIds.inviteStatusLabel);

            case 2:
                return context.getString(ResourceIds.inviteButtonText);

            case 3:
                return context.getString(ResourceIds.deactivateStatusLabel);

            case 4:
                return context.getString(ResourceIds.activateStatusLabel);

            case 5:
                return context.getString(ResourceIds.repeatedDeactivateStatusLabel);

            case 6:
                return context.getString(ResourceIds.reinviteButtonText);

            case 0:
                return "None";
        }

        return null;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleInitial() {
        return middleInitial;
    }

    public String getRelationship() {
        return relationship;
    }

    /**
     * Compares case-insensitively: "d" gives "Dependent", "s" gives "Spouse", and null or empty
     * gives an empty string.
     */
    public String getRelationshipStr() {
        if (this.relationship == null || TextUtils.isEmpty(this.relationship)) {
            return "";
        } else if (this.relationship.equalsIgnoreCase("D")) {
            return "Dependent";
        } else if (this.relationship.equalsIgnoreCase("S")) {
            return "Spouse";
        } else
            return " ";
    }

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Maps the current status to the next one: 1→2, 2→6, 3→4, 4→5, 5→4, 6 stays 6, and 0 or any
     * unknown value becomes 0. Fed back through setInviteStatus, 4 and 5 alternate and 2 settles
     * at 6. This method does not change inviteStatus itself.
     */
    public int getUpdatedInviteStatus() {

        switch (inviteStatus) {

            case 1:
                return 2;

            case 2:
                return 6;

            case 3:
                return 4;

            case 4:
                return 5;

            case 5:
                return 4;

            case 6:
                return 6;

            case 0:
                return 0;

            default:
                return 0;
        }
    }

    /**
     * Built on each call from firstName and lastName with one space between them. A null part
     * appears as the text "null" through Java string concatenation.
     */
    public String getUserName() {
        return firstName + " " + lastName;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleInitial(String middleInitial) {
        this.middleInitial = middleInitial;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }
}
