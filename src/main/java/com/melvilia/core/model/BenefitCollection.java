/*
 * Wraps the list Gson fills from the "benefits" key. getBenefits returns that same list, or null
 * if the key is absent.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Payload of BenefitCollectionResponse: the member's benefits.
 */
public class BenefitCollection extends BaseModel {

    @SerializedName("benefits")
    private ArrayList<Benefit> benefits;

    public ArrayList<Benefit> getBenefits() {
        return benefits;
    }
}
