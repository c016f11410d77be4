/*
 * Extends a searchable option list for location fields with a "Current Location" entry, kept at
 * index 0 of options. Picking it, or starting with an empty field when location is already
 * permitted, asks the user session for the device location. A received location is
 * reverse-geocoded on a background thread. The result is then matched on the main thread, ignoring
 * case, against the field's search_data. A country match can also fill a state field. The shared
 * clearLocationAction resets the field on denial or a failed lookup, and collectValues strips the
 * appended current_location label from submitted values.
 */
package com.gardafen.members.sdk.controllers;

import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.controllers.shared.SearchableOptionsController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.FormFieldView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationSearchController extends SearchableOptionsController {
    /**
     * Kept as fields so the same instances can be handed to the user session and posted to the
     * main handler. One resets the field, the other shows the spinner and hides the close button.
     */
    private Runnable clearLocationAction = () -> clearCurrentLocation();
    private Runnable hideCloseAction = () -> hideCloseButton();

    private void hideCloseButton() {
        searchField.showLoading();
        searchField.getCloseButton().setVisibility(View.GONE);
    }

    private void requestCurrentLocation(ScreenController controller) {
        // The label is shown before the request, which lets isCurrentLocationQuery still recognise
        // the query when geocoding starts.
        searchField.setTextValue(SdkState.baseHelper.getLocalizedString("Current Location"));
        activity.userSession.requestLocation(controller, clearLocationAction, hideCloseAction);
    }

    private void resolveLocation(final Location location) {
        searchField.leftIcon.setAdjustViewBounds(false);

        // Geocoder.getFromLocation blocks, so the lookup runs on its own thread; every view change
        // goes back through the main handler. Debug logging stays off until one of the clear paths
        // or the end of matchGeocodedPlace turns it on again.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // disable debug logging while geocoding
                SdkState.debugEnabled = false;
                // The query is checked again because the field may have been edited while the
                // location was arriving; if it no longer shows the label and is not empty, the
                // result is dropped and the field cleared.
                if (isCurrentLocationQuery()) {
                    Geocoder geocoder = new Geocoder(activity);
                    if (Geocoder.isPresent()) {
                        Logger.debug(this, " Geocoder is present");
                        try {
                            // Asks for up to 10 addresses, but only the first is used for the
                            // state and country.
                            List<Address> geocodeList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                            Logger.debug(this, " Geocoder returned " + (geocodeList == null ? 0 : geocodeList.size()) + " addresses");

                            JSONArray searchData = getSearchResults(searchField);
                            // This early return switches debug logging back on, stops the spinner
                            // and clears the field before leaving.
                            if (geocodeList == null || geocodeList.size() == 0 || searchData == null) {
                                SdkState.debugEnabled = true;
                                activity.getMainHandler().post(clearLocationAction);
                                return;
                            }

                            final String stateName = geocodeList.get(0).getAdminArea();
                            Logger.debug(this, " Geocoder, resolved state: " + stateName);

                            // match the geocoded place against the search results on the main thread
                            activity.getMainHandler().post(() -> matchGeocodedPlace(geocodeList, searchData, stateName));

                        } catch (IOException e) {
                             Logger.error(this, " CurrentLocationGeocoder error: " + e.getMessage());
                             SdkState.debugEnabled = true;
                             // A geocoder I/O failure is handled like the other failures: logging
                             // back on, field cleared.
                             activity.getMainHandler().post(clearLocationAction);
                        }
                    } else {
                        SdkState.debugEnabled = true;
                        activity.getMainHandler().post(clearLocationAction);
                    }
                } else {
                    SdkState.debugEnabled = true;
                    activity.getMainHandler().post(clearLocationAction);
                }
            }

            // The target text depends on the field name: country_cd uses the country name, state
            // or province uses the admin area. Any other name leaves the target empty, and then no
            // non-empty entry can equal it.
            private void matchGeocodedPlace(List<Address> geocodeList, JSONArray searchData, String stateName) {

                String matchedValueString = "";
                String matchedFieldValue = "";

                boolean isCountry = false;
                FormFieldView stateField = null;

                // determine the target geocoded location value
                String targetField = "";
                if(searchField.getField().name.equals("country_cd")) {
                    targetField = geocodeList.get(0).getCountryName();

                    // normalize the United States country name
                    if(targetField != null && targetField.equalsIgnoreCase("United States")){
                        // The plain geocoder name is widened so it compares equal to this longer
                        // form.
                        targetField = "United States Of America";
                    }
                    Logger.debug(this, " Geocoder, resolved country: " + targetField);

                    isCountry = true;
                } else if (searchField.getField().name.equals("state") || searchField.getField().name.equals("province")) {
                    targetField = stateName;
                }

                // look for a match in the provided search results
                for(int i = 0; i < searchData.length(); i++) {
                    JSONObject data = searchData.optJSONObject(i);
                    if (data != null) {
                        String searchValue = data.optString("text");
                        if(targetField != null && !searchValue.isEmpty() && targetField.equalsIgnoreCase(searchValue)) {
                            matchedFieldValue = data.optString("value");
                            matchedValueString = searchValue;
                            Logger.debug(this, (isCountry ? " Geocoder, found matching country: " : " Geocoder, found matching state/province: ") + searchValue + " - " + matchedFieldValue);
                            break;
                        }
                    }
                }

                if(!matchedValueString.isEmpty()) {
                    // True when the field already held the matched value; bindConditionals runs
                    // only when the value was different.
                    boolean selectionChanged = searchField.getFieldValue().equals(matchedFieldValue);
                    showLocationText(searchField, matchedValueString);
                    if(!selectionChanged) {
                        bindConditionals(screen);
                    }
                    // try to populate the states field with the value
                    if (isCountry) {
                        // For a country, the first FormFieldView whose key contains "state", in
                        // the map's key order, is used as the state field.
                        for (String key : fieldViews.keySet()) {
                            if (key.contains("state")) {
                                View view = fieldViews.get(key);
                                if (view instanceof FormFieldView) {
                                    stateField = (FormFieldView) view;
                                    break;
                                }
                            }
                        }
                        if (stateField != null) {
                            JSONArray stateSearchData = getSearchResults(stateField);
                            if (stateSearchData != null) {
                                for (int i = 0; i < stateSearchData.length(); i++) {
                                    JSONObject data = stateSearchData.optJSONObject(i);
                                    if (data != null) {
                                        String matchedString = data.optString("text");
                                        // The state field is decorated only when the geocoded
                                        // admin area appears in that field's own search_data text.
                                        if (stateName != null && !matchedString.isEmpty() && stateName.equalsIgnoreCase(matchedString)) {
                                            Logger.debug(this, " Geocoder, found matching state/province for state field: " + matchedValueString + " - " + matchedFieldValue);
                                            showLocationText(stateField, stateName);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // These run whether or not a match was found, and end the loading state started
                // when the location arrived.
                searchField.getCloseButton().setVisibility(View.GONE);
                searchField.hideLoading();
                // re-enable logging
                SdkState.debugEnabled = true;
            }
        }, "td__ConsultSearchViewController_runCurrentLocationGeocoder");
        thread.start();
    }

    private boolean isCurrentLocationQuery() {
        String currentQuery = searchField.editText.getText().toString().toLowerCase();
        String currentLocationText = SdkState.baseHelper.getLocalizedString("Current Location").toLowerCase();
        // Two sources are checked: the field's text being empty, or the edit text containing the
        // localized label, compared in lower case.
        return (searchField.text.isEmpty() || currentQuery.contains(currentLocationText));
    }

    private void bindField(FormField formField) {
        applyIconStyle(formField.view);
    }

    private void applyIconStyle(View view) {
        if (!(view instanceof FormFieldView))
            return;
        // location icon on the left of the field
        FormFieldView fieldView = (FormFieldView) view;
        // The left margin scales with the base font size; for example a baseFontSize of 16 gives
        // round(16 × 11.5) = 184.
        fieldView.setLeftIconWithMargin(DrawableRes.LOCATION,Math.round(SdkState.baseFontSize * 11.5f), 0);
    }

    private void addCurrentLocationOption(String searchText, ArrayList<JSONObject> searchData) {
        String currentLocationText = " " + SdkState.baseHelper.getLocalizedString("current_location");
        String currentLocationLabel = SdkState.baseHelper.getLocalizedString("Current Location");
        // Strips the " current_location" suffix that showLocationText appends, so a decorated
        // value filters like its plain text.
        String filterText = searchText.replace(currentLocationText, "");

        // show all results when the search text is the current location label or filtering is off
        if(filterText.equals(currentLocationLabel) || !context.searchFilterEnabled) {
            filterText = "";
        }

        JSONObject geolocationOption = new JSONObject();
        try {
            geolocationOption.put("text", currentLocationLabel);
            geolocationOption.put("value", currentLocationLabel);
            // The Current Location option is inserted first, so selectOption and
            // clearCurrentLocation can treat index 0 as that option.
            options.add(0, geolocationOption);
        } catch (Exception e) { }

        for (JSONObject data : searchData) {
            String objetValue = data.optString("text");
            // Substring match, ignoring case under Locale.ENGLISH; for example the filter "tex"
            // keeps "Texas".
            if(objetValue.toLowerCase(Locale.ENGLISH).contains(filterText.toLowerCase(Locale.ENGLISH))) {
                options.add(data);
            }
        }

        // cleanup duplicate current locations
        if(options.size() > 1) {
            // Starts at 1 so the inserted option survives while same-labelled search_data entries
            // are dropped.
            for (int i = 1; i < options.size(); i++) {
                if (options.get(i).optString("text").equals(currentLocationLabel)) {
                    options.remove(i);
                }
            }
        }
    }

    private void showLocationText(FormFieldView fieldView, String value) {
        // Builds "value + space + current_location label", with the value in bold and the space
        // plus label in light italics. For "Ohio", the bold span covers 0 to 4 and the italic span
        // covers 4 to the end.
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        int valueLength = builder.length();
        builder.append(" ");
        builder.append(SdkState.baseHelper.getLocalizedString("current_location"));
        int labelLength = builder.length();

        // selected option value
        Typeface valueTypeface = FontFactory.fieldBodyFont().inBold().getTypeface();
        builder.setSpan(new CustomTypefaceSpan(valueTypeface), 0, valueLength, 0);

        // current location label
        Typeface labelTypeface = FontFactory.fieldBodyFont().inLight().inItalics().getTypeface();
        builder.setSpan(new CustomTypefaceSpan(labelTypeface), valueLength, labelLength, 0);

        fieldView.setDecoratedText(builder);
    }

    /**
     * Returns the field's search_data only when it is a JSONArray; a null view or any other type
     * gives null, which callers treat as no results.
     */
    private JSONArray getSearchResults(FormFieldView view) {
        if (view == null)
            return null;

        Object rawSearchData = AppUtils.getFieldDataValue(view.getField(), "search_data");
        if (rawSearchData instanceof JSONArray)
            return (JSONArray) rawSearchData;

        return null;
    }

    // Clear existing current location option
    private void clearCurrentLocation() {
        Logger.debug(this, " running clearCurrentLocationInputAction ");
        // cleanup duplicate current locations
        if(options.size() > 1) {
            for (int i = 1; i < options.size(); i++) {
                if (options.get(i).optString("text").equals(SdkState.baseHelper.getLocalizedString("Current Location"))) {
                    options.remove(i);
                }
            }
        }
        searchField.setTextValue("");
        searchField.showValidIcon();
        searchField.getCloseButton().setVisibility(View.GONE);
    }

    @Override
    public void onFormAttached(Screen screen) {
        super.onFormAttached(screen);
        // The location icon is applied after the superclass has attached the form.
        applyIconStyle(searchField);
    }

    @Override
    public void onFieldsLoaded(List<FormField> fields) {
        super.onFieldsLoaded(fields);
        for (FormField formField : fields) {
            // Only fields flagged TDFieldOptionSearch that have a FormFieldView get the icon,
            // applied through a post to the main handler.
            if (!formField.params.contains("TDFieldOptionSearch"))
                continue;

            if(formField.view instanceof FormFieldView) {
                activity.getMainHandler().post(() -> bindField(formField));
            }
        }
    }

    @Override
    public String optionText(int i) {
        return options.get(i).optString("text");
    }

    @Override
    public void onActionSelected(FieldAction action, final FormField field) {
        // Blocks the action while the value is null, empty or still the Current Location label,
        // that is, before a real option is chosen. It shows the validation error if there is one,
        // and returns without calling the superclass either way.
        if (field != null && (searchField.getFieldValue() == null || searchField.getFieldValue().isEmpty() || searchField.getFieldValue().equals(SdkState.baseHelper.getLocalizedString("Current Location")))) {
            String error = getValidationError(field);
            if (error != null) {
                activity.showErrorBanner(error);
            }
            return;
        }
        super.onActionSelected(action, field);
    }

    // location callbacks
    @Override
    public void onLocationDenied() {
        super.onLocationDenied();
        Logger.error(this, " location permissions DENIED");
        // Denial clears the field directly on the calling thread rather than by a post.
        clearLocationAction.run();
    }

    @Override
    public void onLocationGranted() {
        Logger.debug(this, " location permission granted");
        // Once permission is granted, requestCurrentLocation runs, setting the label and using
        // the same clear and hide callbacks.
        requestCurrentLocation(this);
    }

    @Override
    public void onLocationReceived(Location location) {
        super.onLocationReceived(location);
        Logger.debug(this, " onLocationReceived: " + location);
        // show spinner
        searchField.showLoading();
        searchField.getCloseButton().setVisibility(View.GONE);

        // find the current state
        resolveLocation(location);
    }

    @Override
    public void selectOption(int i) {

        // Index 0 is the Current Location option. It asks for permission with this controller as
        // listener, and a grant leads on through onLocationGranted to requestCurrentLocation.
        if(i == 0) {
            searchField.setTextValue(SdkState.baseHelper.getLocalizedString("Current Location"));
            activity.userSession.requestLocationPermission(clearLocationAction, this);
        } else {
            HashMap<String, String> valueMap = new HashMap<String, String>();
            // Other rows become the selected option as a one-key object mapping the field name to
            // the entry's value, while the field shows the entry's text.
            valueMap.put(searchField.getField().name, options.get(i).optString("value"));

            selectedOption = new JSONObject(valueMap);

            setSearchText(options.get(i).optString("text"));
        }

        // Both branches end by dropping focus and hiding the result list.
        searchField.onFocusLost();
        hideResults();
    }

    /**
     * Update location when starting the view, if the location is permitted;
     * an existing field value is kept.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Null and empty both count as no value; an existing value is kept and no location is
        // requested.
        boolean searchFieldValueExists = (searchField.getFieldValue() != null && !searchField.getFieldValue().isEmpty());
        Logger.debug(this, " onStart, searchFieldValueExists: " + searchFieldValueExists);
        if(!searchFieldValueExists) {
            LocationSearchController controller = this;
            activity.userSession.runIfLocationPermitted(() -> requestCurrentLocation(controller), null);
        }

    }


    @Override
    public void filterOptions(String searchText) {
        // The option list is rebuilt on every call from the field's search_data, with Current
        // Location prepended and the rest filtered. The adapter is told before the superclass
        // runs.
        options.clear();
        ArrayList<JSONObject> searchData = new ArrayList<>();
        // populate search data
        JSONArray searchResults = getSearchResults(searchField);
        if (searchResults != null) {
            for (int i = 0; i < searchResults.length(); i++)
                searchData.add(searchResults.optJSONObject(i));
        }

        addCurrentLocationOption(searchText, searchData);
        adapter.notifyDataSetChanged();
        super.filterOptions(searchText);
    }

    /**
     * Restores a search field's selected option from the stored value.
     */
    @Override
    public void restoreSelection(FormField field) {
        // Fields without the search flag, or without a FormFieldView, use the superclass restore.
        if (!field.params.contains("TDFieldOptionSearch") || !(field.view instanceof FormFieldView)) {
            super.restoreSelection(field);
            return;
        }

        FormFieldView fieldView = (FormFieldView) field.view;
        Object storedFieldValue = getStoredValue(field.name, screen.name);

        JSONArray searchResults = getSearchResults(fieldView);
        // The stored value must be a String equal to some entry's non-empty value; that entry's
        // text is then shown. With no match, nothing is restored and the superclass is not called.
        if (storedFieldValue instanceof String && searchResults != null) {
            for (int i = 0; i < searchResults.length(); i++) {
                JSONObject data = searchResults.optJSONObject(i);
                if (data == null)
                    continue;

                String valueString = data.optString("value");
                if (valueString.isEmpty() || !valueString.equals(storedFieldValue))
                    continue;

                // restore the selected option
                fieldView.editText.removeTextChangedListener(searchWatcher);
                fieldView.setTextValue(data.optString("text"));
                fieldView.editText.addTextChangedListener(searchWatcher);
                return;
            }
        }
    }

    @Override
    public RequestParams collectValues() {
        RequestParams params = super.collectValues();
        // remove "Current location" from location fields
        for (String key : fieldViews.keySet()) {
            View view = fieldViews.get(key);
            if (!(view instanceof FormFieldView))
                continue;

            FormFieldView formFieldView = (FormFieldView) view;
            if(formFieldView.field.params.contains("TDFieldOptionSearch")) {
                Object initialValue = params.params.get(formFieldView.field.name);
                if(initialValue instanceof String) {
                    String value = (String) initialValue;
                    // Every occurrence of a space plus the localized label is removed, so "Ohio"
                    // followed by the label is submitted as "Ohio"; non-String values are left as
                    // they are.
                    String updatedValue = value.replace(" " + SdkState.baseHelper.getLocalizedString("current_location"), "");
                    params.params.put(formFieldView.field.name, updatedValue);
                }
            }
        }
        return params;
    }
}
