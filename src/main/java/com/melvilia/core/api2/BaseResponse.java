/*
 * Holds the status fields that the response subclasses in this package inherit: an integer
 * identity, a message, a message code and a success flag, each filled by Gson from its named JSON
 * key.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Lombok generates the getters; for the boolean isSuccess it names the accessor isSuccess(),
 * matching the hand-written setSuccess below.
 */
@Getter
public class BaseResponse {

    @SerializedName("identity")
    private int identity;

    @SerializedName("message")
    private String message;

    @SerializedName("messageCode")
    private String messageCode;

    @SerializedName("isSuccess")
    private boolean isSuccess;

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
