/*
 * Holds five strings that Gson reads from the keys requestId, response, Descriptor, Value and
 * Message, each with a getter and a setter.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class PaymentNonceModel extends BaseModel{

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("response")
    private String response;

    /**
     * Some keys are capitalised while all the fields are lowercase, and the annotations link them.
     * Renaming a field leaves parsing unchanged, but editing a key string changes which JSON value
     * is read.
     */
    @SerializedName("Descriptor")
    private String descriptor;

    @SerializedName("Value")
    private String value;

    /**
     * The key Message fills errorMessage, and nothing here sets it from the other fields.
     */
    @SerializedName("Message")
    private String errorMessage;

    public String getDescriptor() {
        return descriptor;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getResponse() {
        return response;
    }

    public String getValue() {
        return value;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
