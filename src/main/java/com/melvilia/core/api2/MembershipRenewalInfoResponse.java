/*
 * Parses a MembershipRenewalInfo from "data", null when the key is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.MembershipRenewalInfo;

public class MembershipRenewalInfoResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private MembershipRenewalInfo membershipRenewalInfo;

    public MembershipRenewalInfo getMembershipRenewalInfo() {
        return membershipRenewalInfo;
    }

}
