/*
 * Parses the "data" array into BenefitSpeciality objects; the getter returns the parsed list
 * itself, or null when the key is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BenefitSpeciality;

import java.util.ArrayList;

public class BenefitSpecialityListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<BenefitSpeciality> benefitSpecialities;

    public ArrayList<BenefitSpeciality> getBenefitSpecialities() {
        return benefitSpecialities;
    }
}
