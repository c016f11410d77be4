/*
 * Collects sign-up details for a new account: name, state, email and phone, password, group and
 * member identifiers, and an OTP option. Each value is set separately; email, phone and member ID
 * can also be read back. Email and password each travel with a confirm copy, and nothing here
 * compares the pairs.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest extends BaseRequest {

	@SerializedName("firstName")
	private String firstName;
	@SerializedName("lastName")
	private String lastName;
	@SerializedName("stateId")
	private int stateId;
	@SerializedName("email")
	private String email;
	@SerializedName("phone")
	private String phone;
	/**
	 * otpOption is a primitive int, so it is sent as 0 when setOtpOption is never called.
	 */
	@SerializedName("otpOption")
	private int otpOption;
	/**
	 * The Java field is passWord and setPassWord fills it, but the key sent is password.
	 */
	@SerializedName("password")
	private String passWord;
	@SerializedName("confirmEmail")
	private String confirmEmail;
	@SerializedName("confirmPassword")
	private String confirmPassword;
	@SerializedName("groupId")
	private String groupId;
	@SerializedName("memberId")
	private String memberId;

	public String getEmail() {
		return email;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setConfirmEmail(String confirmEmail) {
		this.confirmEmail = confirmEmail;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPhone() {
		return phone;
	}

	public void setOtpOption(int otpOption) {
		this.otpOption = otpOption;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
