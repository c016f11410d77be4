/*
 * Request body that identifies a member by group and member id and names one benefit code and
 * contact type. All four are strings set through setters and serialized under the same-named JSON
 * keys.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class CompassFieldValuesRequest  extends BaseRequest {
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("benefitCode")
    private String benefitCode;
    @SerializedName("contactType")
    private String contactType;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }
}
