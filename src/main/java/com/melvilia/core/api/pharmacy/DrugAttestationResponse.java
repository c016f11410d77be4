/*
 * Gson fills data from the "data" key as one DrugAttestation, which getData returns, or null when
 * that key is absent.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.DrugAttestation;

public class DrugAttestationResponse extends BaseResponse {
    @SerializedName("data")
    private DrugAttestation data;

    public DrugAttestation getData() {
        return data;
    }
}
