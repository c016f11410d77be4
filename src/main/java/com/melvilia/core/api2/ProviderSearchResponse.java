/*
 * Has the same shape as ProviderDetailsListResponse: a "data" array of ProviderDetails, returned
 * as parsed or null if absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.ProviderDetails;

import java.util.ArrayList;

public class ProviderSearchResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<ProviderDetails> providerDetailsList;

    public ArrayList<ProviderDetails> getProviderDetailsList() {
        return providerDetailsList;
    }
}
