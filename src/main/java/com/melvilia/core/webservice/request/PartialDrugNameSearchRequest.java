/*
 * Drug name search body that sends a partial name under PartialName and a result cap under
 * MaxResults.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class PartialDrugNameSearchRequest extends BaseRequest {

    @SerializedName("PartialName")
    private String partialDrugName;

    /**
     * Capped at 50 results unless setMaxResults changes it.
     */
    @SerializedName("MaxResults")
    private int maxResults = 50;

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setPartialDrugName(String partialDrugName) {
        this.partialDrugName = partialDrugName;
    }
}
