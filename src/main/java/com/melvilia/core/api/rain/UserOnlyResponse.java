/*
 * Gson fills success and data, one User, from their keys; unlike the other user responses this
 * class declares no errors field of its own.
 */
package com.melvilia.core.api.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.Rain.User;

public class UserOnlyResponse extends BaseResponse {

    @SerializedName("success")
    private boolean success;

    /**
     * Overrides, with setSuccess, the BaseResponse pair to use this class's field.
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    @SerializedName("data")
    private User data;

    public User getData() {
        return data;
    }


    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
