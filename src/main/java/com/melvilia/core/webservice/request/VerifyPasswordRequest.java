/*
 * Sends a password to be checked; the field is public and also has a setter.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class VerifyPasswordRequest extends BaseRequest {

	@SerializedName("password")
	public String password;

	public void setPassword(String password) {
		this.password = password;
	}
}
