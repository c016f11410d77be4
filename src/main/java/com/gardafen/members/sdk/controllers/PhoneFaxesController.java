/*
 * Phone and fax entry screen. It normalizes the first phone entry, fills the second only when a
 * number was entered, and after a request reports the response data to a ScreenResultListener
 * delegate before closing.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ScreenResultListener;

public final class PhoneFaxesController extends ScreenController {

	@Override
	public void onRequestResult(ScreenResponse response) {
		super.onRequestResult(response);

		// Delegates of other types are not notified, but the screen is popped either way.
		if (screen.delegate != null && (screen.delegate instanceof ScreenResultListener)) {
			((ScreenResultListener) screen.delegate).onScreenResult(response.responseData);
		}

		this.activity.navigationController.popScreen(true, false, null);
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams result = super.getRequestParams();

		AppUtils.normalizePhoneFields(result, "phone_faxes.0.", false);
		// An absent or empty second number skips phone_faxes.1 processing, so an unused second
		// entry is left as submitted.
		if (result.params.get("phone_faxes.1.phone_number") != null &&
			! ((String) result.params.get("phone_faxes.1.phone_number")).isEmpty()) {
			AppUtils.setPhoneNumberFields(result, "phone_faxes.1.");
		}

		return result;
	}
}
