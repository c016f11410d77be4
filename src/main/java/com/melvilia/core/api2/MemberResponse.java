/*
 * Parses a Member from "data" plus a statusCode read as a string, beside the inherited status
 * fields.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Member;

public class MemberResponse extends BaseResponse {

    @SerializedName("data")
    private Member member;

    @SerializedName("statusCode")
    private String statusCode;

    public Member getMember() {
        return member;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
