/*
 * Sets a new password for the account named by emailId, together with a one-time password and the
 * isResetPassword flag. All four values come in through setters.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class UpdatePasswordRequest extends BaseRequest {

	@SerializedName("emailId")
	private String emailId;
	@SerializedName("oneTimePassword")
	private String oneTimePassword;
	@SerializedName("password")
	private String password;
	@SerializedName("isResetPassword")
	private boolean isResetPassword;

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public void setOneTimePassword(String oneTimePassword) {
		this.oneTimePassword = oneTimePassword;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIsResetPassword(boolean isResetPassword) {
		this.isResetPassword = isResetPassword;
	}

}
