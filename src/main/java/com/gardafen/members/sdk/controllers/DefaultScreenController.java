/*
 * Builds the request parameters with the phone number fields set through AppUtils using a null
 * value. When the screen completes, it lets the base class process the response and only then pops
 * the current screen off the navigation stack.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.utils.AppUtils;

public final class DefaultScreenController extends ScreenController {
	@Override
	public RequestParams buildRequestParams() {
		RequestParams params = super.buildRequestParams();
		AppUtils.setPhoneNumberFields(params, null);
		return params;
	}

	@Override
	public void onComplete(ScreenResponse screenData) {
		super.processResponse(screenData, new CompletionCallback() {
			@Override
			public void onComplete() {
				navigationController.popScreen(true, false, null);
			}
		});
	}
}
