/*
 * Holds one Dependent parsed from "data", or null when the key is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Dependent;

public class DependentResponse extends BaseResponse {

    @SerializedName("data")
    private Dependent dependent;

    public Dependent getDependent() {
        return dependent;
    }
}
