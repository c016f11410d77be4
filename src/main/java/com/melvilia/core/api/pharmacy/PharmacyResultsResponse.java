/*
 * Gson reads the "data" key into one PharmacyResults object that getData returns, leaving null
 * when the key is absent.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.pharmacy.PharmacyResults;

public class PharmacyResultsResponse extends BaseResponse {
    @SerializedName("data")
    private PharmacyResults data;

    public PharmacyResults getData() {
        return data;
    }
}
