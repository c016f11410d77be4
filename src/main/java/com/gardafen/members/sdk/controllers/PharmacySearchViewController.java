/*
 * Runs a pharmacy search screen: the "searchBy" field picks a mode (recent pharmacies, current
 * location, zip code or city/state), and a background task posts a request map to
 * "erx/pharmacy/search". The task parses the response into PharmacyLocation objects in
 * searchResults, rebuilds the table rows and pushes a map screen. Recent pharmacies instead come
 * from screen data through getListData and buildRowData into recentResults. searchType,
 * searchResults, recentResults, rows and searchCompleted are shared by the UI callbacks and the
 * task. Once a row is selected, validateFields checks its state against the visit state, and
 * addRequestParams adds the chosen pharmacy to the outgoing request.
 */
package com.gardafen.members.sdk.controllers;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.gardafen.members.sdk.BaseHelper;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldCondition;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.PharmacyLocation;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.ScreenDelegate;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.FormFieldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows are rebuilt by refreshPharmacyRows from searchResults when that list is non-empty, and from
 * recentResults otherwise.
 */
public class PharmacySearchViewController extends RowListController {
    /**
     * Runs the pharmacy search request in the background.
     */
    protected class PharmacySearchTask extends AsyncTask<HashMap, Void, Pair<Boolean, ?>> {

        /**
         * Runs on the UI thread before the request; the loading animations call onDismissed on
         * each button directly inside contentLayout.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startLoadingAnimations();
        }

        @Override
        protected Pair<Boolean, ?> doInBackground(HashMap... params) {
            Thread.currentThread().setName("td__SearchPharmaciesTask");
            // GPS search, but location not found yet
            if (searchType == SEARCH_TYPE.CURRENT_LOCATION && activity.userSession.getLastLocation() == null) {
                // A null second value makes onPostExecute show the generic "No pharmacies found"
                // banner.
                return new Pair<>(Boolean.FALSE, null);
            }
            // The caller's parameters are nested under "PharmacySearch"; the member id is added
            // only when a profile is loaded.
            HashMap pharmacySearch_request = new HashMap();
            pharmacySearch_request.put("PharmacySearch", params[0]);
            User2 profile = SdkState.userProfile;
            if (profile != null) {
                pharmacySearch_request.put("logged_in_member_id", profile.getMemberID());
            }

            // The first value of the returned pair is read as the success flag; on success the
            // second value is cast to a JSONObject holding a "Pharmacies" array.
            Pair apiResult = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "erx/pharmacy/search", pharmacySearch_request, false);
            Boolean success = (Boolean) apiResult.first;
            if (success) {
                JSONObject data = (JSONObject) apiResult.second;
                JSONArray jsonPharmacies = data.optJSONArray("Pharmacies");

                List<JSONObject> pharmacies = new ArrayList<JSONObject>();
                // A missing or empty array counts as not found and returns before the lists are
                // cleared, so earlier results stay in place.
                if (jsonPharmacies != null && jsonPharmacies.length() != 0) {
                    for (int i = 0; i < jsonPharmacies.length(); i++) {
                        JSONObject item = jsonPharmacies.optJSONObject(i);
                        if (item != null) {
                            pharmacies.add(item);
                        }
                    }
                    fallbackList = jsonPharmacies;
                } else {
                    return new Pair<>(Boolean.FALSE, null); // not found
                }
                // Clear current recents.
                PharmacySearchViewController.this.searchResults.clear();
                // recentResults is cleared as well, so refreshPharmacyRows falls through to the
                // fresh searchResults.
                recentResults.clear();
                for (JSONObject phobj : pharmacies) {
                    PharmacyLocation pharmacy = parsePharmacy(phobj);
                    PharmacySearchViewController.this.searchResults.add(pharmacy);
                }

                return new Pair<>(true, null);
            } else if (searchType == SEARCH_TYPE.ZIPCODE) {
                // Only zip code failures pass the raw API pair on, so an ApiError message can
                // reach the banner; the other modes collapse to the generic message.
                return apiResult;
            } else {
                return new Pair<>(Boolean.FALSE, null); // not found
            }
        }

        @Override
        protected void onPostExecute(Pair<Boolean, ?> result) {
            super.onPostExecute(result);
            //only when a search has completed on the page
            searchCompleted = true;
            prepareRows();

            if (result.first) {
                // Rows are rebuilt and the map is opened only for an active search mode; the map
                // is pushed even after the empty-rows banner.
                if (searchType != SEARCH_TYPE.RECENT && searchType != SEARCH_TYPE.NO_SELECTION) {
                    refreshPharmacyRows();
                    if (rows.size() == 0) {
                        activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("No pharmacies found"));
                    }
                    openPharmacyMap();
                }
            } else {
                if (result.second != null && result.second instanceof ApiError) {
                    activity.showErrorBanner(((ApiError) result.second).message);

                } else {
                    activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("No pharmacies found"));
                }
            }
            // Runs on both success and failure, so the buttons always leave the loading state.
            stopLoadingAnimations();
        }
    }

    /**
     * The searchBy labels map to these values in onFieldEdited; NO_SELECTION stands for an empty
     * field.
     */
    static private enum SEARCH_TYPE {
        NO_SELECTION,
        RECENT,
        CURRENT_LOCATION,
        ZIPCODE,
        CITYSTATE
    }

    /**
     * Appends a unit without reformatting the number, e.g. "2.4" becomes "2.4 mi".
     */
    public static String formatDistance(String input) {
        return input + " mi";
    }

    /**
     * Builds a city/state search. When a delegate is set, the state is read from the "state" field
     * view and overrides stateName; e.g. city "Austin" and state "TX" give the Address
     * "Austin,TX".
     */
    private HashMap buildCityStateParams() {
        HashMap phSearch_params = new HashMap();
        phSearch_params.put("ForConsult", "true");
        String stateNameLocal = stateName;
        if (screen.delegate != null) {
            View ip = fieldViews.get("state");
            if (ip != null && ip instanceof FormFieldView) {
                stateNameLocal = ((FormFieldView) ip).getFieldValue();
            }
        }
        phSearch_params.put("Address", cityName + "," + stateNameLocal);
        phSearch_params.put("SearchRadius", "" + getSearchRadius(SEARCH_TYPE.CITYSTATE));
        phSearch_params.put("Results", "100");
        return phSearch_params;
    }

    /**
     * Returns null when the session has no stored location; otherwise it sends the state name with
     * the raw latitude and longitude as strings.
     */
    private HashMap buildLocationParams() {
        Location loc = activity.userSession.getLastLocation();
        Logger.debug(this, " getSearchParamsByLocation: " + loc);
        if (loc == null) {
            return null;
        }
        HashMap phSearch_params = new HashMap();
        phSearch_params.put("ForConsult", "true");
        phSearch_params.put("Address", stateName);
        phSearch_params.put("Address|Latitude", "" + loc.getLatitude());
        phSearch_params.put("Address|Longitude", "" + loc.getLongitude());
        phSearch_params.put("SearchRadius", "" + getSearchRadius(SEARCH_TYPE.CURRENT_LOCATION));
        phSearch_params.put("Results", "100");
        return phSearch_params;
    }

    /**
     * Without a delegate, Address carries only ",STATE". The zip is read from the "zipCode" view
     * with dashes removed, e.g. "78701-1234" becomes "787011234", and it is an empty string when
     * that view is missing.
     */
    private HashMap buildZipCodeParams() {
        HashMap phSearch_params = new HashMap();
        phSearch_params.put("ForConsult", "true");
        if (screen.delegate == null) {
            phSearch_params.put("Address", "," + stateName);
        }

        String zipCodeLocal = null;
        View v = fieldViews.get("zipCode");
        if (v != null && v instanceof FormFieldView) {
            zipCodeLocal = ((FormFieldView) v).getFieldValue();
            zipCodeLocal = zipCodeLocal.replace("-", "");
        }

        if (zipCodeLocal == null) {
            zipCodeLocal = "";
        }
        phSearch_params.put("Address|ZipCode", zipCodeLocal);

        phSearch_params.put("SearchRadius", "" + getSearchRadius(SEARCH_TYPE.ZIPCODE));
        phSearch_params.put("Results", "100");

        return phSearch_params;
    }

    /**
     * Pharmacies parsed from screen data by buildRowData; cleared whenever a search succeeds.
     */
    public ArrayList<PharmacyLocation> recentResults = new ArrayList<PharmacyLocation>();
    /**
     * Pharmacies from the last successful search; these are also passed to the map screen.
     */
    private ArrayList<PharmacyLocation> searchResults = new ArrayList<PharmacyLocation>();
    /**
     * The visit state from current data, set in onStart; it stays empty if that value is not a
     * String.
     */
    private String stateName = "";
    /**
     * Filled from the city field just before a city search starts.
     */
    private String cityName = "";
    /**
     * The view of the "searchBy" field, looked up in onBind; it stays null when the screen has no
     * such field.
     */
    private FormFieldView searchByField;
    /**
     * The current search mode, updated only in onFieldEdited.
     */
    private SEARCH_TYPE searchType = SEARCH_TYPE.NO_SELECTION;
    /**
     * Becomes true after the first search task finishes and stays true; prepareRows uses it to
     * show the footer.
     */
    private boolean searchCompleted;

    /**
     * Maps the mode to a radius field name and scans screen.fields, comparing names in lower case,
     * so "currentLocation.radius" matches "currentlocation.radius". RECENT and NO_SELECTION look
     * for an empty name, so they normally get the default of 5.
     */
    private int getSearchRadius(SEARCH_TYPE input) {
        String varName = "";
        switch (input) {
            case RECENT:
                varName = "";
                break;
            case CURRENT_LOCATION:
                varName = "currentlocation.radius";
                break;
            case ZIPCODE:
                varName = "zipcode.radius";
                break;
            case CITYSTATE:
                varName = "city.radius";
                break;
            case NO_SELECTION:
                varName = "";
                break;
        }

        // the last matching field wins; unparsable values fall back to the default
        int radius = 5;
        for (FormField item : screen.fields) {
            if (item.name.toLowerCase().equals(varName)) {
                View v = item.view;
                if (v != null && v instanceof FormFieldView) {
                    // Strips the unit suffix without converting it: "10 Miles" gives 10 and "500
                    // meters" gives 500, while "ten" throws and resets the radius to 5.
                    String value = ((FormFieldView) v).getFieldValue().toLowerCase().replace(" miles", "").toLowerCase().replace(" meters", "");
                    try {
                        radius = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        Logger.error(this, " Search radius format exception");
                        radius = 5;
                    }
                }
            }
        }

        return radius;
    }

    /**
     * Hides the left icon on the searchBy field and puts the radius icon on the "city.radius"
     * field. The size is baseFontSize × 10 and the margin is −baseFontSize × 4, so a base of 2.5
     * gives 25 and −10. The name match here is exact, not lower-cased.
     */
    private void resetCityRadius(FormFieldView ffv) {
        ffv.leftIcon.setVisibility(View.GONE);
        float defSize = SdkState.baseFontSize * 10.0f;
        float defMargin = SdkState.baseFontSize * 4.0f;

        for (FormField item : screen.fields) {
            if (item.name.equals("city.radius")) {
                View v = item.view;
                if (v != null && v instanceof FormFieldView) {
                    ((FormFieldView) v).setLeftIconWithMargin(DrawableRes.ic_radius, Math.round(defSize), -Math.round(defMargin));
                }
            }
        }
    }

    /**
     * Unlike the city and zip variants, this shows a current-location icon on the searchBy field
     * instead of hiding it, and it accepts a null field.
     */
    private void resetLocationRadius(FormFieldView ffv) {
        float defSize = SdkState.baseFontSize * 10.0f;
        float defMargin = SdkState.baseFontSize * 4.0f;

        if (ffv != null) {
            ffv.setLeftIconWithMargin(DrawableRes.ic_current_location, Math.round(defSize), -Math.round(defMargin));
        }

        for (FormField item : screen.fields) {
            if (item.name.equals("currentLocation.radius")) {
                View v = item.view;
                if (v != null && v instanceof FormFieldView) {
                    ((FormFieldView) v).setLeftIconWithMargin(DrawableRes.ic_radius, Math.round(defSize), -Math.round(defMargin));
                }
            }
        }
    }

    /**
     * Same sizing as resetCityRadius, applied to the field named exactly "zipcode.radius".
     */
    private void resetZipCodeRadius(FormFieldView ffv) {
        ffv.leftIcon.setVisibility(View.GONE);
        float defSize = SdkState.baseFontSize * 10.0f;
        float defMargin = SdkState.baseFontSize * 4.0f;

        for (FormField item : screen.fields) {
            if (item.name.equals("zipcode.radius")) {
                View v = item.view;
                if (v != null && v instanceof FormFieldView) {
                    ((FormFieldView) v).setLeftIconWithMargin(DrawableRes.ic_radius, Math.round(defSize), -Math.round(defMargin));
                }
            }
        }
    }

    /**
     * The loaded screen is cast to PharmacyMapController2 and receives this screen's args,
     * response, delegate and the current searchResults; nothing is pushed if the load returns
     * null.
     */
    private void openPharmacyMap() {
        PharmacyMapController2 pmc = (PharmacyMapController2) Screen.loadScreenByName(context, "PharmacyMapScreen");
        if (pmc != null) {
            pmc.screenArgs = screenArgs;
            pmc.screenResponse = screenResponse;
            pmc.screen.data.put("pharmacies_list_data", searchResults);
            pmc.screen.delegate = screen.delegate;
            navigationController.pushScreen(pmc, true);
        }
    }

    /**
     * Empties both lists, reloads listData from screen data, and then lets buildRowData parse it
     * into recentResults; with searchResults empty, the rows come from the recent list.
     */
    private void showRecentPharmacies() {
        searchResults.clear();
        recentResults.clear();
        listData = getListData();
        buildRowData();
        refresh();
    }

    /**
     * Used when the searchBy value is cleared; it empties the lists and rows and hides the field's
     * left icon.
     */
    private void clearAllResults(FormFieldView searchBy) {
        recentResults.clear();
        searchResults.clear();
        rows.clear();
        searchBy.leftIcon.setVisibility(View.GONE);
        clearRows();
    }

    /**
     * Validation runs first and shows its own banner. An empty city returns silently, and any
     * digit, e.g. "Apt 5", is rejected. With a screen reader on, the message is wrapped as "1 of
     * 1: …".
     */
    private void searchByCity() {
        if (validateFields(null) != null) {
            return;
        }
        if (AppUtils.isNetworkConnected(activity)) {
            View v = fieldViews.get("city");
            if (v != null && v instanceof FormFieldView) {
                FormFieldView ffv = (FormFieldView) v;
                if (ffv.text.isEmpty()) {
                    return;
                }

                if (ffv.text.matches(".*\\d+.*")) { // contains digits
                    if (SdkState.isScreenReaderOn()) {
                        String finalTxt = SdkState.baseHelper.getLocalizedString("City field can not accept numbers. Please spell out all words.");
                        String toShow = SdkState.baseHelper.getLocalizedString("1 of 1: %s", finalTxt);
                        activity.showErrorBanner(toShow);
                    } else {
                        activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("City field can not accept numbers. Please spell out all words."));
                    }
                    return;
                }
                // Paging restarts at 20 for the new result set; hasMoreRows compares the result
                // count with this value.
                pageSize = 20;
                cityName = ffv.text;
                new PharmacySearchViewController.PharmacySearchTask().execute(buildCityStateParams());
            }
        } else {
            onNetworkOffline();
        }
    }

    /**
     * Unlike the city search, an empty zip code is not blocked here and is sent as an empty
     * string.
     */
    private void searchByZipCode() {
        if (validateFields(null) != null) {
            return;
        }
        if (AppUtils.isNetworkConnected(activity)) {
            pageSize = 20;
            new PharmacySearchViewController.PharmacySearchTask().execute(buildZipCodeParams());
        } else {
            onNetworkOffline();
        }
    }

    /**
     * A null array leaves the target list untouched; otherwise the list is cleared, and array
     * entries that are not objects are skipped.
     */
    public static void parsePharmacies(JSONArray plist, ArrayList<PharmacyLocation> recentPh) {
        if (plist == null) {
            return;
        }
        recentPh.clear();
        for (int i = 0; i < plist.length(); i++) {
            JSONObject item = plist.optJSONObject(i);
            if (item != null) {
                PharmacyLocation pharmacy = parsePharmacy(item);
                recentPh.add(pharmacy);
            }
        }
    }

    /**
     * Only direct children of contentLayout are visited; nested buttons keep their state.
     */
    private void startLoadingAnimations() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View btn = contentLayout.getChildAt(i);
            if (btn instanceof FormButtonView) {
                ((FormButtonView) btn).onDismissed();
            }
        }
    }

    private void stopLoadingAnimations() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View btn = contentLayout.getChildAt(i);
            if (btn instanceof FormButtonView) {
                ((FormButtonView) btn).onSelected();
            }
        }
    }

    /**
     * optString yields "" for missing keys, so the string fields are never null. If latitude fails
     * to parse, both coordinates keep their defaults; if only longitude fails, lat is set but lng
     * is not. AddressLine2 is left out of the display text, e.g. "1 Main St\nAustin, TX 78701".
     */
    public static PharmacyLocation parsePharmacy(JSONObject pharmacy) {
        PharmacyLocation result = new PharmacyLocation();
        result.rawData = pharmacy;
        String storeName = pharmacy.optString("StoreName");
        String addressLine1 = pharmacy.optString("Address|AddressLine1");
        String addressLine2 = pharmacy.optString("Address|AddressLine2");
        String state = pharmacy.optString("Address|State");
        String zip = pharmacy.optString("Address|ZipCode");
        String primaryPhone = pharmacy.optString("PrimaryPhone");
        String ncpdp_id = pharmacy.optString("ids|NCPDPID");
        String pharmacyId = pharmacy.optString("id");
        String distance = pharmacy.optString("distance");
        String cityPh = pharmacy.optString("Address|City");
        String isB = pharmacy.optString("isBranded");
        String lt = pharmacy.optString("Address|Latitude");
        String lg = pharmacy.optString("Address|Longitude");

        result.storeName = storeName;
        result.addressLine1 = addressLine1;
        result.addressLine2 = addressLine2;
        result.state = state;
        result.zip = zip;
        result.primaryPhone = primaryPhone;
        result.ncpdp_id = ncpdp_id;
        result.pharmacy_id = pharmacyId;
        result.distance = distance;
        result.city = cityPh;
        result.isBranded = isB;
        try {
            result.lat = Double.parseDouble(lt);
            result.lng = Double.parseDouble(lg);
        } catch (NumberFormatException e) {
        }

        String address = addressLine1 + "\n" + cityPh + ", " + state + " " + zip;
        result.addressString.append(address);
        return result;
    }

    /**
     * Reached through the "pushMapScreen:" action. Location mode only requests a location, with
     * the stop-animation callback; the search itself starts later in onLocationUpdated. RECENT and
     * NO_SELECTION do nothing.
     */
    private void performSearch() {
        Logger.debug(this, " doSearch(): " + searchType);
        switch (searchType) {
            case NO_SELECTION:
                break;
            case RECENT:
                break;
            case CURRENT_LOCATION:
                activity.userSession.requestLocation(this::stopLoadingAnimations, this);
                break;
            case ZIPCODE:
                searchByZipCode();
                break;
            case CITYSTATE:
                searchByCity();
                break;
        }
    }

    /**
     * The saved "state" value is copied into conditional fields before super.onBind. The
     * impression listener records the same fixed event whatever row it receives.
     */
    @Override
    public void onBind(Screen screen) {
        List<FieldCondition> conds = screen.conditionals;

        for (FieldCondition cond : conds) {
            for (FormField ff : cond.fields) {
                if (ff.name.equals("state") && BaseHelper.getCurrentData().containsKey("state")) {
                    ff.text = BaseHelper.getCurrentData().get("state").toString();
                }
            }
        }

        super.onBind(screen);
        FormField ff = FormField.getFieldByName(screen.fields, "searchBy");
        if (ff != null) {
            View v = ff.view;
            if (v != null && v instanceof FormFieldView) {
                searchByField = (FormFieldView) v;
            }
        }
        scrollView.setTableRowImpressionsListener((tableRow) -> {
            BaseHelper bs = SdkState.baseHelper;
            if (bs != null) {
                bs.trackEvent("Branded Pharmacy", "PharmacySearch", "cvs");
            }
        });
    }

    /**
     * Reacts only to edits of the searchBy field. Labels not in the table fall back to
     * placeholder[index], which is written back to the field, so index must then be 0 to 3; e.g.
     * index 1 selects "Current Location".
     */
    @Override
    public void onFieldEdited(FormFieldView ffv, String editedText, int index) {
        if (searchByField != null && ffv == searchByField) {
            pageSize = 20;
            String[] placeholder = new String[]{"Recent Pharmacies", "Current Location", "Zip Code", "City/State"};
            HashMap stTable = new HashMap();
            stTable.put("Current Location", SEARCH_TYPE.CURRENT_LOCATION);

            stTable.put("Zip Code", SEARCH_TYPE.ZIPCODE);
            stTable.put("City/State", SEARCH_TYPE.CITYSTATE);
            stTable.put("Recent Pharmacies", SEARCH_TYPE.RECENT);

            searchType = (SEARCH_TYPE) stTable.get(searchByField.getFieldValue());

            if (searchType == null && searchByField.getFieldValue().isEmpty()) {
                searchType = SEARCH_TYPE.NO_SELECTION;
            } else if (searchType == null) {
                searchType = (SEARCH_TYPE) stTable.get(placeholder[index]);
                searchByField.setFieldValue(placeholder[index]);
            }

            // searchType is already updated when this returns, but rows and icons are left as they
            // were while navigation is busy.
            if (navigationController.isBusy()) {
                return;
            }

            clearRows();

            // Each label resets its own radius icon, "Recent Pharmacies" reloads the recent list,
            // and an empty value clears everything; prepareRows then updates the footer.
            if (searchByField.getFieldValue().equals("Current Location")) {
                resetLocationRadius(ffv);
            } else if (searchByField.getFieldValue().equals("Zip Code")) {
                resetZipCodeRadius(ffv);
            } else if (searchByField.getFieldValue().equals("City/State")) {
                resetCityRadius(ffv);
            } else if (searchByField.getFieldValue().equals("Recent Pharmacies")) {
                showRecentPharmacies();
            } else if (searchByField.getFieldValue().isEmpty()) {
                clearAllResults(ffv);
            }
            prepareRows();
        }
    }

    @Override
    public String getLocationMessage() {
        return SdkState.baseHelper.getLocalizedString("Allowing location services will make it easier to find your local pharmacy.");
    }

    /**
     * With a selected row, base errors are shown and returned. The pharmacy's "Address|State" is
     * then compared with the visit state without regard to case, using Locale.ENGLISH so case
     * rules do not vary by device locale. On a mismatch the row is deselected and the message is
     * returned without a banner.
     */
    @Override
    public String validateFields(FormField selFields) {
        if (selectedRow != null) {
            String errors = super.validateFields(selFields);
            if (errors != null) {
                activity.showErrorBanner(errors);
                return errors;
            }
            Object objToCpm = BaseHelper.getCurrentData().get("state");

            if (objToCpm != null && objToCpm instanceof String) {
                TableRowData info = ((TableRowData) selectedRow.getTag(ViewIds.row_data));
                String phstateName = info.rawData.optString("Address|State");

                if (phstateName != null) {
                    String localState = (String) objToCpm;
                    if (!localState.toLowerCase(Locale.ENGLISH).equals(phstateName.toLowerCase(Locale.ENGLISH))) {
                        restoreRowActions(selectedRow);
                        selectedRow = null;
                        String message = SdkState.baseHelper.getLocalizedString("The pharmacy you select must be in the same state as your visit.");
                        if (SdkState.isScreenReaderOn()) {
                            message = SdkState.baseHelper.getLocalizedString("1 of 1: %s", message);
                        }
                        return message;
                    }
                }
            }
            hideRowActions(selectedRow);
            return null;
        } else {
            String errors = super.validateFields(selFields);
            if (errors != null) {
                activity.showErrorBanner(errors);
            }
            return errors;
        }
    }

    /**
     * A row gets a right label only when a distance is present. It is marked branded only for the
     * one exact isBranded value, and as open 24 hours only when "twenty_four_hour_flg" is exactly
     * "Y".
     */
    public void refreshPharmacyRows() {
        ArrayList<PharmacyLocation> citiesList = recentResults;
        if (!searchResults.isEmpty()) {
            citiesList = searchResults;
        }

        rows.clear();
        for (PharmacyLocation pharmacy : citiesList) {
            TableRowData row = new TableRowData(pharmacy.storeName, pharmacy.addressString, pharmacy.rawData, this);
            if (!pharmacy.distance.isEmpty()) {
                row.rightLabel = formatDistance(pharmacy.distance);
            }

            if (!pharmacy.isBranded.isEmpty() && pharmacy.isBranded.equals("cvs")) {
                row.isBranded = true;
            } else {
                row.isBranded = false;
            }

            String is24 = pharmacy.rawData.optString("twenty_four_hour_flg");
            row.is24hr = is24.equals("Y") ? true : false;

            rows.add(row);
        }
    }

    /**
     * Returns null when "screen_data" is absent or not a JSONObject, and an empty array when it
     * has no "pharmacies". Each pharmacy object is turned into a map by PharmacyDetailController
     * and then into JSON; an entry whose conversion throws is dropped.
     */
    @Override
    public JSONArray getListData() {
        if (screen.data.containsKey("screen_data")) {
            Object json = screen.data.get("screen_data");
            if (json instanceof JSONObject) {
                JSONObject jsonData = (JSONObject) json;
                JSONArray phList = jsonData.optJSONArray("pharmacies");

                JSONArray result = new JSONArray();
                if (phList != null) {
                    for (int i = 0; i < phList.length(); i++) {
                        JSONObject phobj = phList.optJSONObject(i);

                        if (phobj != null) {
                            HashMap rowData = PharmacyDetailController.buildPharmacyParams(phobj);

                            try {
                                result.put(JsonUtils.toJsonValue(rowData));
                            } catch (Exception e3) {
                            }
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Counts recentResults in list mode when it is non-empty, and searchResults otherwise; e.g. 25
     * results with pageSize 20 gives true.
     */
    @Override
    public boolean hasMoreRows() {
        int listSize = 0;
        if (usesListData() && recentResults.size() != 0) {
            listSize = recentResults.size();
        } else if (searchResults.size() != 0) {
            listSize = searchResults.size();
        }
        return listSize > pageSize;
    }

    /**
     * Stops the loading animations once the superclass has handled the grant.
     */
    @Override
    public void onLocationGranted() {
        super.onLocationGranted();
        Logger.debug(this, " step4 location permissions DENIED");
        stopLoadingAnimations();
    }

    /**
     * Starts location updates with callbacks that stop and start the animations; the fixes arrive
     * in onLocationUpdated.
     */
    @Override
    public void onLocationRequestDone() {
        Logger.debug(this, " onLocationPermissionGranted()");
        activity.userSession.startLocationUpdates(this, this::stopLoadingAnimations, this::startLoadingAnimations);
    }

    /**
     * Reads the field's text rather than getFieldValue. Without a searchBy field, list mode
     * depends only on whether listData has entries.
     */
    @Override
    public boolean usesListData() {
        if ((searchByField != null && searchByField.text.equals("Recent Pharmacies")) || (searchByField == null && listData != null && listData.length() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every call with a network connection starts a new search task, so repeated updates run
     * repeated searches.
     */
    @Override
    public void onLocationUpdated(Location loc) {
        super.onLocationUpdated(loc);
        Logger.debug(this, " onLocationReceived: " + loc);
        if (AppUtils.isNetworkConnected(activity)) {
            new PharmacySearchViewController.PharmacySearchTask().execute(buildLocationParams());
        } else {
            onNetworkOffline();
        }
    }

    /**
     * The keyboard action searches only in zip and city modes, since location mode goes through
     * the named action; it returns true in every mode.
     */
    @Override
    public boolean onFieldEditorAction(FormFieldView ffv) {
        super.onFieldEditorAction(ffv);
        switch (searchType) {
            case NO_SELECTION:
                break;
            case RECENT:
                break;
            case CURRENT_LOCATION:
                break;
            case ZIPCODE:
                searchByZipCode();
                break;
            case CITYSTATE:
                searchByCity();
                break;
        }
        return true;
    }

    /**
     * With a ScreenDelegate, the manual-entry screen is cast to FaxNumberController and receives
     * the delegate; otherwise a different screen is pushed with no delegate.
     */
    @Override
    public void onAddClicked() {
        Object delegate = screen.delegate;
        if (delegate != null && delegate instanceof ScreenDelegate) {
            FaxNumberController sampleController = (FaxNumberController) Screen.loadScreenByName(context, "PharmacyNewManual");
            if (sampleController != null) {
                sampleController.screen.delegate = screen.delegate;
                navigationController.pushScreen(sampleController, true);
            }
        } else {
            ScreenController sampleController = Screen.loadScreenByName(context, "PharmacyAddManually");
            if (sampleController != null) {
                navigationController.pushScreen(sampleController, true);
            }
        }
    }

    @Override
    public String getAddButtonTitle() {
        return "";
    }

    /**
     * Clears the selection and refreshes stateName when the saved state is a String; otherwise the
     * previous value is kept.
     */
    @Override
    public void onStart() {
        super.onStart();
        selectedRow = null;
        if (BaseHelper.getCurrentData().get("state") instanceof String) {
            stateName = (String) BaseHelper.getCurrentData().get("state");
        }
    }

    /**
     * The selected row's actions are restored before the superclass handles the cancel.
     */
    @Override
    public void onCancel(ApiError error) {
        if (selectedRow != null) {
            restoreRowActions(selectedRow);
        }
        super.onCancel(error);
    }

    /**
     * "pushMapScreen:" runs a search, and the map opens only after results arrive; every other
     * name goes to the superclass.
     */
    @Override
    public void runNamedAction(String name) {
        if (name.equals("pushMapScreen:")) {
            performSearch();
        } else {
            super.runNamedAction(name);
        }
    }

    @Override
    public String getHeaderText() {
        return "";
    }

    /**
     * A ScreenDelegate receives the response data and the flow is closed, yet super.onComplete
     * still runs afterwards.
     */
    @Override
    public void onComplete(ScreenResponse response) {
        if (selectedRow != null) {
            restoreRowActions(selectedRow);
        }

        Object obj = screen.delegate;
        if (obj != null && obj instanceof ScreenDelegate) {
            ScreenDelegate sd = (ScreenDelegate) obj;
            sd.onResult(response.responseData);
            activity.navigationController.closeFlow(true);
        }
        super.onComplete(response);
    }

    /**
     * A null listData leaves recentResults as it was before the rows are rebuilt.
     */
    @Override
    public void buildRowData() {
        parsePharmacies(listData, recentResults);
        refreshPharmacyRows();
    }

    /**
     * The id is chosen in order: "ids|NCPDPID" if the key exists, then a non-empty string
     * "ncpdp_id", then "pharmacy_id", which may be null. Values that are not strings count as
     * empty in the display text.
     */
    @Override
    public void addRequestParams(RequestParams requestParams) {
        super.addRequestParams(requestParams);

        if (selectedItems.containsKey("ids|NCPDPID")) {
            requestParams.params.put("ncpdp_id", selectedItems.get("ids|NCPDPID"));
        } else if (selectedItems.containsKey("ncpdp_id") && selectedItems.get("ncpdp_id") instanceof String && !((String) selectedItems.get("ncpdp_id")).isEmpty()) {
            requestParams.params.put("ncpdp_id", selectedItems.get("ncpdp_id"));
        } else {
            requestParams.params.put("pharmacy_id", selectedItems.get("pharmacy_id"));
        }

        String storeName = selectedItems.get("StoreName") instanceof String ? selectedItems.get("StoreName").toString() : "";
        String primaryPhone = selectedItems.get("PrimaryPhone") instanceof String ? selectedItems.get("PrimaryPhone").toString() : "";
        String altPhone = "";
        // Only a 10-digit phone is formatted, e.g. "5125550100" becomes "(512) 555-0100"; any
        // other length leaves it empty.
        if (primaryPhone.length() == 10) {
            altPhone = "(" + primaryPhone.substring(0, 3) + ") " + primaryPhone.substring(3, 6) + "-" + primaryPhone.substring(6, primaryPhone.length());
        }

        String addressline1 = selectedItems.get("Address|AddressLine1") instanceof String ? selectedItems.get("Address|AddressLine1").toString() : "";
        String addressline2 = selectedItems.get("Address|AddressLine2") instanceof String ? selectedItems.get("Address|AddressLine2").toString() : "";
        String city = selectedItems.get("Address|City") instanceof String ? selectedItems.get("Address|City").toString() : "";
        String state = selectedItems.get("Address|State") instanceof String ? selectedItems.get("Address|State").toString() : "";
        String zip = selectedItems.get("Address|ZipCode") instanceof String ? selectedItems.get("Address|ZipCode").toString() : "";

        String addressString = "";
        if (!addressline1.isEmpty()) {
            addressString += addressline1 + "\n";
        }
        if (!addressline2.isEmpty()) {
            addressString += addressline2 + "\n";
        }
        if (!city.isEmpty()) {
            addressString += city + ",";
        }
        if (!state.isEmpty()) {
            addressString += " " + state;
        }
        if (!zip.isEmpty()) {
            // A 9-digit zip is cut to 5, e.g. "787011234" becomes "78701".
            if (zip.length() == 9) {
                zip = zip.substring(0, 5);
            }
            addressString += " " + zip;
        }
        // E.g. "Store\n1 Main St\nAustin, TX 78701\n(512) 555-0100"; an empty phone leaves a
        // trailing newline.
        addressString = storeName + "\n" + addressString + "\n" + altPhone;

        requestParams.params.put("pharmacy_view", addressString);
    }

    /**
     * Shows or hides only the footer; INVISIBLE keeps its layout space while it stays hidden until
     * a search completes, and always in RECENT mode.
     */
    @Override
    public void prepareRows() {
        if (!searchCompleted || searchType == SEARCH_TYPE.RECENT) {
            footerView.setVisibility(View.INVISIBLE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }
}
