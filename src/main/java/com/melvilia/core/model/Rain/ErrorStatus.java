package com.melvilia.core.model.Rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

/**
 * One entry of a pay-advance reply's "errors" list.
 */
public class ErrorStatus extends BaseModel {

    @SerializedName("detail")
    private String detail;

    public String getDetail() {
        return detail;
    }
}
