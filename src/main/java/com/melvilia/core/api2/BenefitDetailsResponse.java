/*
 * Parses one BenefitDetails object from the "data" key; getBenefitDetails returns null if that key
 * is missing.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BenefitDetails;

public class BenefitDetailsResponse extends BaseResponse {

    @SerializedName("data")
    private BenefitDetails benefitDetails;

    public BenefitDetails getBenefitDetails() {
        return benefitDetails;
    }
}
