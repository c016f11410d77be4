/*
 * Holds four values, set through setters, that Gson writes as JSON under the keys in the
 * annotations; nothing here reads them back.
 */
package com.melvilia.core.webservice.request.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class ShareSavingCardRequest extends BaseRequest {
    /**
     * Named providerID but sent under the plain key "id", and as an int it is written as 0 if
     * never set.
     */
    @SerializedName(value = "id")
    private int providerID;
    @SerializedName(value = "shareType")
    private int shareType;
    @SerializedName(value = "drugType")
    private String drugType;
    @SerializedName(value = "email")
    private String email;

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProviderID(int providerID) {
        this.providerID = providerID;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
