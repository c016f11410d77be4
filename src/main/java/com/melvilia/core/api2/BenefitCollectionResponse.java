/*
 * Wraps a BenefitCollection read from "data" and exposes only its benefit list.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.BenefitCollection;

import java.util.ArrayList;

public class BenefitCollectionResponse extends BaseResponse {

    @SerializedName("data")
    private BenefitCollection benefitCollection;

    public ArrayList<Benefit> getBenefits() {
        // With no "data" it returns a fresh empty list, so callers can loop without a null check;
        // anything added to that list is not kept.
        if (benefitCollection != null) {
            return benefitCollection.getBenefits();
        } else {
            return new ArrayList<Benefit>();
        }
    }
}
