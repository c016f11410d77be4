/*
 * Gson reads the "benefits" key into benefitsList, a list of Benefit; the setter replaces the
 * whole list reference, and an absent key leaves null.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Helper class to deserialize list of benefits
 */
public class AllBenefits extends BaseModel {
    @SerializedName("benefits")
    private ArrayList<Benefit> benefitsList;

    public ArrayList<Benefit> getBenefitsList() {
        return benefitsList;
    }

    public void setBenefitsList(ArrayList<Benefit> benefitsList) {
        this.benefitsList = benefitsList;
    }
}
