/*
 * Reads the "data" array as MyInsuranceFlexCard objects; getMyInsuranceFlexCards returns that list
 * as parsed, or null when the key is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceFlexCard;

import java.util.ArrayList;

public class MyInsuranceFlexCardListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<MyInsuranceFlexCard> myInsuranceFlexCards;

    public ArrayList<MyInsuranceFlexCard> getMyInsuranceFlexCards() {
        return myInsuranceFlexCards;
    }
}
