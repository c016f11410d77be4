/*
 * Gson fills success, a plain string data and a list of ErrorStatus errors from the same-named
 * keys; absent keys leave false or null.
 */
package com.melvilia.core.api.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.Rain.ErrorStatus;

import java.util.ArrayList;

public class StringDataResponse extends BaseResponse {
    @SerializedName("success")
    private boolean success;

    /**
     * Overrides, with setSuccess, the BaseResponse pair so both use the field read from "success".
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    @SerializedName("errors")
    private ArrayList<ErrorStatus> errors;

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }

    public ArrayList<ErrorStatus> getErrors() {
        return errors;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
