/*
 * Change-password screen with two submit paths: passwordButton checks the old, new and
 * confirmation passwords, while questionButton checks only the verification response.
 * validateFields sets which fields skip validation, getRequestParams reads the password field's
 * bypass flag to tell which path ran, and onError clears every bypass. setupScreen must run first,
 * because the other methods use the four field views it looks up.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.FormFieldView;

/**
 *
 * Change Password Screen
 *
 */
public final class PasswordChangeController extends ScreenController {

	//
	// fields
	//

	private FormFieldView oldPasswordField;
	private FormFieldView passwordField;
	private FormFieldView confirmationField;
	private FormFieldView verificationResponseField;

	//
	// methods
	//

	@Override
	public void setupScreen(Screen screen) {
		// The default margin is added to the first field's top padding only when it is exactly
		// zero, before the base setup builds views from these fields.
		if (screen.fields != null && ! screen.fields.isEmpty() &&
			(screen.fields.get(0).padding != null && screen.fields.get(0).padding.top == 0.0f)) {
			screen.fields.get(0).padding.top += ScreenController.defaultMargin;
		}

		super.setupScreen(screen);

		// These lookups come after super.setupScreen, which fills fieldViews; all four names are
		// expected to be present, as later calls use the views without null checks.
		oldPasswordField = (FormFieldView) fieldViews.get("old_password");
		passwordField = (FormFieldView) fieldViews.get("password");
		confirmationField = (FormFieldView) fieldViews.get("password_confirmation");
		verificationResponseField = (FormFieldView) fieldViews.get("verification_response");
	}

	@Override
	public String validateFields(FormField senderField) {

		// Any other sender keeps the current bypass flags for the base validation.
		if (senderField != null && senderField.name != null) {
			if (senderField.name.equals("passwordButton")) {
				verificationResponseField.setBypassIsValid(true);
				oldPasswordField.setBypassIsValid(false);
				passwordField.setBypassIsValid(false);
				confirmationField.setBypassIsValid(false);
			}
			else if (senderField.name.equals("questionButton")) {
				oldPasswordField.setBypassIsValid(true);
				passwordField.setBypassIsValid(true);
				confirmationField.setBypassIsValid(true);
				verificationResponseField.setBypassIsValid(false);
			}
		}

		return super.validateFields(senderField);
	}

	@Override
	public void onError(ApiError error) {
		super.onError(error);
		// All bypasses are reset, so after an error the next submission starts with every field
		// validated.
		oldPasswordField.setBypassIsValid(false);
		passwordField.setBypassIsValid(false);
		confirmationField.setBypassIsValid(false);
		verificationResponseField.setBypassIsValid(false);
	}

	@Override
	public void onRequestResult(ScreenResponse response) {
		super.onRequestResult(response);
		activity.navigationController.popScreen(true, false, null);
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams result = super.getRequestParams();

		// A bypassed password field means questionButton was used: the username is added and the
		// three password params are removed, so only the verification answer is sent.
		if (passwordField.getBypassIsValid()) {
			if (SdkState.userProfile != null) {
				result.params.put("user_nm", SdkState.userProfile.getUsername());
			}
			result.params.remove("old_password");
			result.params.remove("password");
			result.params.remove("password_confirmation");
		}

		return result;
	}

}
