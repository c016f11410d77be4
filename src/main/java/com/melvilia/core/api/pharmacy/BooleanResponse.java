/*
 * Gson maps the response's "data" key to a boolean that getData returns; an absent key leaves it
 * false.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;

public class BooleanResponse extends BaseResponse {
    @SerializedName("data")
    private boolean data;

    public boolean getData() {
        return data;
    }
}
