/*
 * Reads "data" as a plain string; getStringData returns it or null when absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;

public class StringDataResponse extends BaseResponse {

    @SerializedName("data")
    private String stringData;

    public String getStringData() {
        return stringData;
    }
}
