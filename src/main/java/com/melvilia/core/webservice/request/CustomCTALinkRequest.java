/*
 * Request body naming a custom call-to-action and a benefit code, both sent as strings under their
 * field names.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class CustomCTALinkRequest extends BaseRequest {

    @SerializedName("customCTAName")
    private String customCTAName;

    @SerializedName("benefitCode")
    private String benefitCode;

    public void setCustomCTAName(String customCTAName) {
        this.customCTAName = customCTAName;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }
}
