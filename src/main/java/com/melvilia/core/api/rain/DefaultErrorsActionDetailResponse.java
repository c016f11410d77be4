/*
 * Gson fills success, data (one ActionDetail) and errors (a list of ErrorStatus) from the
 * same-named keys, and the success pair overrides BaseResponse.
 */
package com.melvilia.core.api.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.Rain.ActionDetail;
import com.melvilia.core.model.Rain.ErrorStatus;

import java.util.ArrayList;

public class DefaultErrorsActionDetailResponse extends BaseResponse {
    @SerializedName("success")
    private boolean success;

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
    ArrayList<ErrorStatus> errors = new ArrayList<>();

    public ArrayList<ErrorStatus> getErrors() {
        return errors;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }


}
