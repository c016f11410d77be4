/*
 * Drives an allergy search list. Each non-empty filter starts a background request to the allergy
 * search endpoint, and its results replace the option list; picking an option opens an allergy
 * entry screen prefilled from it. The lastSearchText field is shared between the UI thread and the
 * task's result handler, which compares it with the response to drop results for a filter that is
 * no longer current. An empty filter clears the list without a request.
 */
package com.gardafen.members.sdk.controllers;

import android.os.AsyncTask;
import android.util.Pair;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.controllers.shared.SearchableOptionsController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Allergy Searcher
 *
 */
public final class AllergySearchController extends SearchableOptionsController {

	//
	// fields
	//

	private String lastSearchText = "";

	//
	// methods
	//

	private void openAllergyScreen() {
		// If the session has no AddAllergy screen, selecting an option does nothing.
		Screen newAllergyScreen = SdkState.sessionManager.findScreenByName("AddAllergy");
		if (newAllergyScreen == null) return;

		FormField field = FormField.getFieldByName(newAllergyScreen.fields, "allergy_reactantName");
		// The reactant name is prefilled only when a selection exists and the screen defines that
		// field, while the selected JSON object is handed to the next screen under screen_data
		// either way.
		if (selectedOption != null && field != null) {
			field.text = selectedOption.optString("name");
		}

		newAllergyScreen.data.put("screen_data", selectedOption);
		// The entry screen gets this screen's delegate, so it reports to the same listener.
		newAllergyScreen.delegate = screen.delegate;

		ScreenController screenController = new AllergyEntryController();
		screenController.screen = newAllergyScreen;
		this.navigationController.pushScreen(screenController, true);
	}

	@Override
	public String optionText(int index) {
		return options.get(index).optString("name");
	}

	@Override
	public void selectOption(int index) {
		// The base call runs first; openAllergyScreen then reads selectedOption.
		super.selectOption(index);
		openAllergyScreen();
	}

	@Override
	public void filterOptions(String filter) {
		super.filterOptions(filter);

		// Typing "pe" then "pen" starts two tasks; if the "pe" response arrives after
		// lastSearchText became "pen", onPostExecute sees a mismatch and discards it.
		if (filter.length() > 0) {
			this.lastSearchText = filter;
			//
			// spawn in a new searchTask, the lastSearchText will be used to make sure the
			// responses are from currently valid searches
			//
			(new AllergySearchTask()).execute(this.lastSearchText);
		}
		else {
			this.lastSearchText = "";
			this.searchField.showValidIcon();
			this.options.clear();
			this.adapter.notifyDataSetChanged();
		}
	}

	//
	// classes
	//

	private class AllergySearchTask extends AsyncTask<String, Void, Pair<String, JSONObject>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request; every path of onPostExecute that reaches
			// the UI puts the valid icon back, except the stale-result return.
			searchField.showLoading();
		}

		@Override
		protected Pair<String, JSONObject> doInBackground(String... params) {
			Thread.currentThread().setName("td__SearchAllergyTask");
			String searchText = params[0];
			return SdkState.gardafenApi.cancelAndSearch(activity, searchText, "/ehr/allergy_search_v2");
		}

		@Override
		protected void onPostExecute(Pair<String, JSONObject> response) {
			super.onPostExecute(response);

			// A null first element is treated as a failed request.
			if (response.first == null) {
				// request failed
				searchField.showValidIcon();
				return;
			}

			if (! response.first.equals(lastSearchText)) {
				// discard old results
				return;
			}

			searchField.showValidIcon();

			try {
				// A missing medical_allergies array or a non-object entry throws into the catch,
				// which empties the list so no partly filled results remain.
				JSONArray screenData = response.second.getJSONArray("medical_allergies");
				options.clear();
				for (int i = 0; i < screenData.length(); ++i) {
					options.add(screenData.getJSONObject(i));
				}
				adapter.notifyDataSetChanged();
			}
			catch (Exception ignored) {
				searchField.showValidIcon();
				options.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}

}
