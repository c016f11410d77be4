package com.melvilia.core.model.Rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

/**
 * One entry of the "errors" array in a rain response; the screens show its detail text.
 */
public class ErrorStatus extends BaseModel {

    @SerializedName("detail")
    private String detail;

    public String getDetail() {
        return detail;
    }
}
