/*
 * Request body asking for details of a drug by its NDC and label name, both plain strings.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class GetDrugDetailsRequest extends BaseRequest {

    @SerializedName("ndc")
    private String ndc;

    @SerializedName("labelName")
    private String labelName;

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }
}
