/*
 * Gson fills data from the "data" key with one DrugDetails object, which getData returns, null if
 * the key was absent.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.DrugDetails;

public class DrugDetailsResponse extends BaseResponse {
    @SerializedName("data")
    private DrugDetails data;

    public DrugDetails getData() {
        return data;
    }
}
