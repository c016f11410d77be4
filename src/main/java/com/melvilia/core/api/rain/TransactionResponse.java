/*
 * Gson fills success, data (one Transaction) and errors (a list of ErrorStatus) from the
 * same-named keys; absent keys leave false or null.
 */
package com.melvilia.core.api.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.Rain.ErrorStatus;
import com.melvilia.core.model.Rain.Transaction;

import java.util.ArrayList;

public class TransactionResponse extends BaseResponse {
    @SerializedName("success")
    private boolean success;

    /**
     * Overrides, with setSuccess, the BaseResponse pair so reading and writing success use this
     * class's own field.
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    @SerializedName("data")
    private Transaction data;

    public Transaction getData() {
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
