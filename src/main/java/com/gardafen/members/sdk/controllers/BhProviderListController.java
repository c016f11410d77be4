/*
 * Turns the list JSON into provider rows and sends a row's extra data to a provider profile modal.
 * buildRowData rebuilds rows from listData, and onExtraData wraps the data in a modal_screen
 * action passed to handleAction.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.tablerows.ProviderRow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Behavioral health provider list controller.
 */
public class BhProviderListController extends RowListController {

	/**
	 * Navigates to the behavioral health provider profile modal.
	 */
	@Override
	public void onExtraData(JSONObject extraData) {
		// The action names the ConsultationBhProviderProfile screen and carries extraData as its
		// data; handleAction gets no sender field.
		FieldAction action = new FieldAction();
		action.type = "modal_screen";
		action.value = "ConsultationBhProviderProfile";
		action.data = extraData;
		handleAction(action, null);
	}

	/**
	 * Builds ProviderRow display objects from the JSON API response.
	 */
	@Override
	public void buildRowData() {
		// With no list data the current rows are kept, since rows are cleared only after this
		// check.
		if (this.listData == null) {
			return;
		}

		List<JSONObject> surveys = new ArrayList<JSONObject>();
		List<JSONObject> availableEarly = new ArrayList<JSONObject>();

		this.rows.clear();

		// Entries that are not objects or lack cell_data are skipped, so three items with one
		// missing cell_data yield two rows.
		for (int i = 0; i < this.listData.length(); i++) {
			JSONObject item = this.listData.optJSONObject(i);
			if (item == null) {
				continue;
			}

			JSONObject cellData = item.optJSONObject("cell_data");
			if (cellData == null) {
				continue;
			}

			// Missing string keys become empty strings through optString, and missing flags become
			// false through optBoolean.
			ProviderRow row = new ProviderRow(cellData.optString("title"), cellData.optString("subtitle"), item, this);
			row.locationSubtitle = cellData.optString("location_subtitle");
			row.bhAcceptsVideo = cellData.optBoolean("accepts_video");
			row.bhCanPrescribe = cellData.optBoolean("can_prescribe");
			row.bhIsPsychiatrist = cellData.optBoolean("is_psychiatrist");
			row.bhNotAcceptingNewPatients = cellData.optBoolean("not_accepting_new_patients", false);
			row.profileImage = cellData.optString("profile_image");
			row.graySubtitle = cellData.optString("gray_subtitle");
			this.rows.add(row);
		}
	}

	/**
	 * BH provider rows do not use separator lines.
	 */
	@Override
	public boolean shouldShowSeparator() {
		return false;
	}
}
