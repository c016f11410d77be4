/*
 * Searches medications remotely as the user types and lists the results as options. Each non-empty
 * query is stored as currentQuery and starts a SearchMedicationTask. The task calls
 * cancelAndSearch against "ehr/drug_search" in the background and replaces the options only when
 * the response's query still equals currentQuery. Selecting an option opens the AddMedication
 * screen with a MedicationEntryController. That screen gets the selected option as its screen_data
 * and this screen's delegate.
 */
package com.gardafen.members.sdk.controllers;

import android.os.AsyncTask;
import android.util.Pair;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicationSearchController extends com.gardafen.members.sdk.controllers.shared.SearchableOptionsController {

    /**
     * The latest non-empty query; "" after the field is cleared, so no response can match it.
     */
    private String currentQuery = "";

    protected class SearchMedicationTask extends AsyncTask<String, Void, Pair<String, JSONObject>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading state before the request starts; every completion path in
            // onPostExecute restores the valid icon.
            searchField.showLoading();
        }
        @Override
        protected Pair<String, JSONObject> doInBackground(String... args) {
            Thread.currentThread().setName("td__SearchMedicationTask");
            String query = args[0];
            return SdkState.gardafenApi.cancelAndSearch(activity, query, "ehr/drug_search");
        }
        @Override
        protected void onPostExecute(Pair<String, JSONObject> result) {
            super.onPostExecute(result);
            // A null query in the result means no usable response; the icon is reset and the
            // current options are kept.
            if (result.first == null) {
                searchField.showValidIcon();
                return;
            }
            // ignore responses for queries that are no longer current
            if (result.first.equals(currentQuery)) {
                searchField.showValidIcon();
                try {
                    // Options are replaced wholesale by the "data" array. Any parse failure
                    // empties the list instead of leaving partial results.
                    JSONArray list = result.second.getJSONArray("data");

                    options.clear();

                    for (int ix = 0; ix < list.length(); ix++) {
                        JSONObject option = list.getJSONObject(ix);
                        options.add(option);
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    searchField.showValidIcon();
                    options.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Kept so a newer query can cancel the task still in flight.
     */
    AsyncTask<String, Void, Pair<String, JSONObject>> searchTask;

    @Override
    public String optionText(int index) {
        JSONObject medication = options.get(index);
        return medication.optString("name");
    }

    @Override
    public void selectOption(int index) {
        super.selectOption(index);

        // The base selection runs first so that selectedOption is set before it is handed to the
        // entry screen.
        openAddMedication();
    }

    private void openAddMedication() {
        Screen addMedication = SdkState.sessionManager.findScreenByName("AddMedication");
        if (addMedication == null) {
            return;
        }

        ScreenController sc = new MedicationEntryController();
        sc.screen = addMedication;
        // The selected medication becomes the entry screen's screen_data, which
        // MedicationEntryController reads for name and id. The shared delegate lets it report to
        // the same listener.
        addMedication.data.put("screen_data", selectedOption);
        addMedication.delegate = screen.delegate;

        FormField medicationNameField = FormField.getFieldByName(addMedication.fields, "medication_name");
        if (selectedOption != null && medicationNameField != null) {
            medicationNameField.text = selectedOption.optString("name");
        }

        navigationController.pushScreen(sc, true);
    }

    @Override
    public void filterOptions(String query) {
        super.filterOptions(query);
        // An empty query sends no request and clears the options.
        if (query.length() > 0) {
            currentQuery = query;
            searchTask = new SearchMedicationTask().execute(query);
        } else {
            currentQuery = "";
            searchField.showValidIcon();
            options.clear();
            adapter.notifyDataSetChanged();
        }
    }

}
