/*
 * Maps the "data" object onto a single CompassBenefitDetails, alongside the inherited status
 * fields; null when "data" is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.CompassBenefitDetails;

public class CompassBenefitDetailsResponse extends BaseResponse {

    @SerializedName("data")
    private CompassBenefitDetails compassBenefitDetails;

    public CompassBenefitDetails getCompassBenefitDetails() {
        return compassBenefitDetails;
    }

}
