/*
 * Request body for adding an account, serialized by Gson under the @SerializedName keys together
 * with the inherited token and languageCode. Only setters are exposed, so values are written
 * before sending and read back only through serialization.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class AddAccountRequest extends BaseRequest {
    @SerializedName("email")
    private String email;

    @SerializedName("groupId")
    private String groupId;

    /**
     * memberId goes out under the key originalMemberId.
     */
    @SerializedName("originalMemberId")
    private String memberId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("id")
    private int id;

    @SerializedName("lastName")
    private String lastName;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
