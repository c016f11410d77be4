/*
 * Request body for inviting a dependent: group and member ids plus the dependent's name, middle
 * initial, relationship, date of birth, email, gender, invite status and unique id. All are
 * written through setters and serialized under matching keys.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class InviteDependentRequest extends BaseRequest {
    @SerializedName("groupId")
    private String groupId;

    @SerializedName("memberId")
    private String memberId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("middleInitial")
    private String middleInitial;

    @SerializedName("relationship")
    private String relationship;

    /**
     * dob is a plain string, so its date format is whatever the caller supplies.
     */
    @SerializedName("dob")
    private String dob;

    @SerializedName("email")
    private String email;

    /**
     * inviteStatus and uniqueId are primitive ints and go out as 0 when never set.
     */
    @SerializedName("inviteStatus")
    private int inviteStatus;

    @SerializedName("gender")
    private String gender;

    @SerializedName("uniqueId")
    private int uniqueId;

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMiddleInitial(String middleInitial) {
        this.middleInitial = middleInitial;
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
