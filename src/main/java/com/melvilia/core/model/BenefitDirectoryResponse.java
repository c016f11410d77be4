/*
 * Response wrapper that adds the directory payload, read from the JSON key data, to whatever
 * BaseResponse carries.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;

public class BenefitDirectoryResponse extends BaseResponse {

    @SerializedName("data")
    private BenefitDirectory data;

    public BenefitDirectory getData() {
        return data;
    }

    public void setData(BenefitDirectory data) {
        this.data = data;
    }
}
