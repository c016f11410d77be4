/*
 * Sends the user's email and push notification switches, both fixed in the constructor.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Settings;

import java.util.List;

public class UpdateSettingsRequest extends BaseRequest {

	@SerializedName("IsEmailNotificationEnabled")
	public boolean isEmailNotificationEnabled;

	@SerializedName("isPushNotificationEnabled")
	public boolean isPushNotificationEnabled;

	public UpdateSettingsRequest(boolean isPushNotificationEnabled,
			boolean isEmailNotificationEnabled, List<Settings> list) {
		this.isPushNotificationEnabled = isPushNotificationEnabled;
		this.isEmailNotificationEnabled = isEmailNotificationEnabled;
	}
}
