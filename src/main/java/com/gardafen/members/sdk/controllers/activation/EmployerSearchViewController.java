/*
 * Drives an employer search field. Each change to the filter text clears the selection. From three
 * characters on, it runs a background lookup through SdkState.gardafenApi, whose tags array
 * replaces the option list; shorter text empties the list. Option labels come from each tag's
 * tag_name, and actions that would move on without a selected option are blocked with an error
 * banner.
 */
package com.gardafen.members.sdk.controllers.activation;

import android.os.AsyncTask;
import android.util.Pair;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.SearchableOptionsController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Managing the form that allows user to select their employer.
 */
public final class EmployerSearchViewController extends SearchableOptionsController {

	@Override
	public String optionText(int index) {
		// Any failure, such as an index outside the list, yields an empty label.
		try {
			return this.options.get(index).optString("tag_name");
		} catch (Exception ignored) {
			return "";
		}
	}

	@Override
	public void validateAction(FieldAction action, FormField triggerField) {
		// && binds tighter than ||, so the banner shows either for a field-triggered url action
		// with no selection, or on ActivationLookup when nothing is selected and the action value
		// contains registrations_search_results.
		if (triggerField != null && action.type.equals("url") && this.selectedOption == null ||
			this.screen.name.equals("ActivationLookup") && this.selectedOption == null && action.value.contains("registrations_search_results")) {
			this.activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("A valid company name must be selected"));
		} else {
			super.validateAction(action, triggerField);
		}
	}

	@Override
	public void filterOptions(String filterText) {
		super.filterOptions(filterText);
		this.selectedOption = null;
		if (filterText.length() >= 3) {
			new CompanyLookupTask().execute(filterText);
		} else {
			this.options.clear();
			this.adapter.notifyDataSetChanged();
		}
	}


	private class CompanyLookupTask extends AsyncTask<String, Void, Pair<Boolean, JSONObject>> {
		@Override
		protected Pair<Boolean, JSONObject> doInBackground(String... params) {
			Thread.currentThread().setName("td__LookupCompanyTask");
			return SdkState.gardafenApi.searchRegistrations(activity, params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchField.showLoading();
		}

		@Override
		protected void onPostExecute(Pair<Boolean, JSONObject> resultData) {
			super.onPostExecute(resultData);
			searchField.showValidIcon();
			// The length is checked again because the text may have dropped below three characters
			// while the lookup ran; a failed request leaves the list unchanged.
			if (resultData.first && searchField.editText.getText().length() >= 3) {
				try {
					JSONArray companies = resultData.second.getJSONArray("tags");
					options.clear();
					for (int i = 0; i < companies.length(); i++) {
						options.add(companies.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception ignored) {
					options.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
