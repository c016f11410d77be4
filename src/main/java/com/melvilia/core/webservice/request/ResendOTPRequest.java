/*
 * Asks for a one-time code to be sent again, naming the email, the phone and an int OTP option
 * like the one in RegistrationRequest. Email and phone can also be read back.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class ResendOTPRequest extends BaseRequest {

	@SerializedName("email")
	private String email;
	@SerializedName("otpOption")
	private int otpOption;
	@SerializedName("phone")
	private String phone;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setOtpOption(int otpOption) {
		this.otpOption = otpOption;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
