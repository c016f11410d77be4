/*
 * Maps the "data" object onto one CompassFieldValues beside the inherited status fields; the
 * getter returns null without "data".
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.CompassFieldValues;

public class CompassFieldValuesResponse extends BaseResponse {

    @SerializedName("data")
    private CompassFieldValues compassFieldValues;

    public CompassFieldValues getCompassFieldValues() {
        return compassFieldValues;
    }

}
