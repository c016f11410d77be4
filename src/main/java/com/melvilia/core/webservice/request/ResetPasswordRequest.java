/*
 * Sends the email address of an account whose password is to be reset.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest extends BaseRequest {

	/**
	 * The field email goes out under the key emailId.
	 */
	@SerializedName("emailId")
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
