/*
 * Parses the "data" array into ProviderDetails objects; getProviderDetailsList returns it as
 * parsed, or null without "data".
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.ProviderDetails;

import java.util.ArrayList;

public class ProviderDetailsListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<ProviderDetails> providerDetailsList;

    public ArrayList<ProviderDetails> getProviderDetailsList() {
        return providerDetailsList;
    }
}
