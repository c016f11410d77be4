/*
 * Request body that submits a confirmation code together with an email address, under the keys
 * confirmationCode and email.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class OTPValidationRequest extends BaseRequest {

    @SerializedName("confirmationCode")
    private String confirmationCode;

    @SerializedName("email")
    private String email;

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
