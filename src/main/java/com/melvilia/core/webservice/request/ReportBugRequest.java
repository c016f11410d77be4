/*
 * Packs a bug report for sending: subject, body text, recipient address, page name, platform code
 * and device details, each set one by one.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class ReportBugRequest extends BaseRequest {
	@SerializedName("bodyContent")
	private String bodyContent;

	/**
	 * platform is a primitive int and is sent as 0 if never set.
	 */
	@SerializedName("platform")
	private int platform;

	/**
	 * The build version travels under the key browser.
	 */
	@SerializedName("browser")
	private String buildVersion;

	/**
	 * This field is package-private, unlike its neighbours, but Gson still serializes it as
	 * deviceModel.
	 */
	@SerializedName("deviceModel")
	String deviceModel;

	/**
	 * The device specification travels under the key os.
	 */
	@SerializedName("os")
	private String deviceSpecification;

	@SerializedName("pageName")
	private String pageName;

	@SerializedName("subject")
	private String subject;

	@SerializedName("toEmailId")
	private String toEmailId;

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceSpecification(String deviceSpecification) {
		this.deviceSpecification = deviceSpecification;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setToEmailId(String toEmailId) {
		this.toEmailId = toEmailId;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
