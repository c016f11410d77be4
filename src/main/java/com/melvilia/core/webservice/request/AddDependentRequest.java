/*
 * Request body describing a dependent to add: name parts, relationship, date of birth, email,
 * gender and invite data. Values are written through setters and serialized by Gson under the
 * annotated keys, along with BaseRequest's token and language code.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class AddDependentRequest extends BaseRequest {

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("middleInitial")
    private String middleInitial;

    @SerializedName("relationship")
    private String relationship;

    @SerializedName("dob")
    private String dob;

    @SerializedName("email")
    private String email;

    /**
     * inviteStatus and uniqueId are primitive ints, so when unset they serialize as 0 rather than
     * being left out.
     */
    @SerializedName("inviteStatus")
    private int inviteStatus;

    @SerializedName("gender")
    private String gender;

    @SerializedName("uniqueId")
    private int uniqueId;

    /**
     * Primitive flag sent as isDependentRegistrationMail; it stays false unless
     * setIsDependentRegistrationMail(true) is called.
     */
    @SerializedName("isDependentRegistrationMail")
    private boolean isDependentRegistrationMail;

    public void setIsDependentRegistrationMail(boolean isDependentRegistrationMail) {
        this.isDependentRegistrationMail = isDependentRegistrationMail;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }
}
