/*
 * Reads the "data" array as BenefitSpecificDetails objects; getBenefitSpecificDetailsList hands
 * back that parsed list, or null when "data" is missing.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BenefitSpecificDetails;

import java.util.ArrayList;

public class BenefitSpecificDetailsListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<BenefitSpecificDetails> benefitSpecificDetailsList;

    public ArrayList<BenefitSpecificDetails> getBenefitSpecificDetailsList() {
        return benefitSpecificDetailsList;
    }
}
