package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The dashboard's benefits in the order the member chose, by benefit code.
 */
public class BenefitOrderRequest extends BaseRequest {

    @SerializedName("benefitCodes")
    private ArrayList<String> benefitCodes;

    public void setBenefitCodes(ArrayList<String> benefitCodes) {
        this.benefitCodes = benefitCodes;
    }
}
