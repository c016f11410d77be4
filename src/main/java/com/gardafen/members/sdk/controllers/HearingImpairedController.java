/*
 * Hearing-impaired question screen: it fills phone fields for two phone_faxes entries, keeps the
 * current checkbox value in extraParams, and closes itself after the base handler processes the
 * response.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.CheckboxGroupView;

/**
 * Hearing Impaired Question Controller
 */
public final class HearingImpairedController extends ScreenController {

	@Override
	public void onRequestResult(ScreenResponse response) {
		super.onRequestResult(response);
		activity.navigationController.popScreen(true, false, null);
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams result = super.getRequestParams();

		// The prefixes address the first two phone_faxes entries in the params.
		AppUtils.setPhoneNumberFields(result, "phone_faxes.0.");
		AppUtils.setPhoneNumberFields(result, "phone_faxes.1.");

		FormField field = FormField.getFieldByName(this.screen.fields, "hearing_impaired");
		if (field != null && field.view != null) {
			CheckboxGroupView checkboxGroup = (CheckboxGroupView) field.view;
			// The value goes into extraParams rather than the returned params, and only when the
			// group has a value; the cast expects the hearing_impaired view to be a
			// CheckboxGroupView.
			if (checkboxGroup.getFieldValue() != null) {
				this.extraParams.put("hearing_impaired_orig", checkboxGroup.getFieldValue());
			}
		}

		return result;
	}
}
