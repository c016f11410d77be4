/*
 * Reads its list from "priceResponses" rather than "data", each element a PharmacyPrice; the
 * getter returns null if the key is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PharmacyPriceListResponse extends BaseResponse {

    @SerializedName("priceResponses")
    ArrayList<PharmacyPrice> priceResponses;

    public ArrayList<PharmacyPrice> getPriceResponses() {
        return priceResponses;
    }
}
