/*
 * Gson maps the "data" key to a boolean that getData returns; a missing key reads as false, like a
 * sent false.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;

public class FlagResponse extends BaseResponse{
    @SerializedName("data")
    private boolean data;

    public boolean getData() {
        return data;
    }
}
