/*
 * Gson reads the "data" key into a list of ZenviLio; getData returns that same list reference, or
 * null when the key is absent.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.pharmacy.ZenviLio;

import java.util.ArrayList;

public class ZenviLioListResponse extends BaseResponse {
    @SerializedName("data")
    private ArrayList<ZenviLio> data;

    public ArrayList<ZenviLio> getData() {
        return data;
    }
}
