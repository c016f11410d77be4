/*
 * Gson reads the "data" key into one PharmacySearchResults object that getData returns as is, or
 * null when the key is absent.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.pharmacy.PharmacySearchResults;

public class PharmacySearchResponse extends BaseResponse {
    @SerializedName("data")
    private PharmacySearchResults data;

    public PharmacySearchResults getData() {
        return data;
    }
}
