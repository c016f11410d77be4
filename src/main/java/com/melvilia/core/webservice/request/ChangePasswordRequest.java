/*
 * Request body carrying the old and new password, serialized as oldPassword and newPassword
 * alongside the inherited token and languageCode.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest extends BaseRequest {

    @SerializedName("newPassword")
    private String newPassword;

    @SerializedName("oldPassword")
    private String oldPassword;

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
