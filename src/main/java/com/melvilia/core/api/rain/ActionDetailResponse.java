/*
 * Gson fills success, data (one ActionDetail) and errors (a list of ErrorStatus) from the
 * same-named keys; absent keys leave false or null.
 */
package com.melvilia.core.api.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.Rain.ActionDetail;
import com.melvilia.core.model.Rain.ErrorStatus;

import java.util.ArrayList;

public class ActionDetailResponse extends BaseResponse {
    @SerializedName("success")
    private boolean success;

    /**
     * Overrides, together with setSuccess, the BaseResponse pair, so both act on this class's
     * field filled from "success".
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    @SerializedName("data")
    private ActionDetail data;

    public ActionDetail getData() {
        return data;
    }

    @SerializedName("errors")
    private ArrayList<ErrorStatus> errors;

    public ArrayList<ErrorStatus> getErrors() {
        return errors;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
