/*
 * Gson fills success, a plain string data and errors as a list of ErrorStatus from the same-named
 * keys; absent keys leave false or null.
 */
package com.melvilia.core.api.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.Rain.ErrorStatus;

import java.util.ArrayList;

public class StringResponse extends BaseResponse {
    @SerializedName("success")
    private boolean success;

    /**
     * Overrides, with setSuccess, the BaseResponse pair so both use this class's field.
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    @SerializedName("data")
    private String data;

    public String getData() {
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
