/*
 * A modal screen for choosing list filters that reports the choice to the modal delegate when
 * closed. setupScreen restores selectedFilters from "selected_filters" in screen_data and sets
 * switches to match. buildRowData makes one FilterRow per "filter_data" entry, with list
 * selections restored. Saving rebuilds selectedFilters from the non-"N" form values plus the rows'
 * option selections and passes it to the delegate as a SessionCallback. Reset asks for
 * confirmation and passes null. selectedFilters is the state all of these share, and
 * syncFilterRows mirrors a tapped option across rows under a guard flag.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.GardafenBaseActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.tablerows.FilterRow;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.SessionCallback;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.SwitchFieldView;
import com.gardafen.members.sdk.views.rows.FilterHeaderRow2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterController extends RowListController {

    /**
     * Lets the anonymous listeners pass this controller to the delegate.
     */
    private final FilterController self = this;
    /**
     * Filter name to value: a String such as "Y" from form fields, or an ArrayList of option
     * values from filter rows.
     */
    private HashMap<String, Object> selectedFilters = new HashMap<>();
    /**
     * Set while syncFilterRows is clicking option views, so any call made during that loop returns
     * without acting.
     */
    private boolean applyingFilters = false;

    private void showResetConfirmation() {
        ArrayList<FormField> options = new ArrayList<>();

        FormField resetOption = new FormField();
        resetOption.title = SdkState.baseHelper.getLocalizedString("Reset");
        // The confirm button takes the top screen's bar colour, falling back to "purple" when that
        // colour is empty or "white".
        resetOption.color = navigationController.getTopScreen().screen.barColor;
        if (resetOption.color.isEmpty() || resetOption.color.equals("white")) {
            resetOption.color = "purple";
        }
        resetOption.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField field) {
                // After the modal is dismissed, the delegate receives a null result, meaning no
                // filters. Then back navigation closes this screen.
                activity.dismissModalThen(true, new GardafenBaseActivity.DismissCallback() {
                    @Override
                    public void onComplete() {
                        if (screen.modalDelegate != null && screen.modalDelegate instanceof SessionCallback) {
                            collectSelectedFilters();
                            ((SessionCallback) screen.modalDelegate).onSessionResult(self, null);
                        }
                        activity.onBackPressed();
                    }
                });
            }
        };
        options.add(resetOption);

        // Shows the confirmation with the platform's cancel label and the single Reset option.
        activity.showModal(SdkState.baseHelper.getLocalizedString("Are you sure?"), null, null,
                           context.getResources().getString(android.R.string.cancel),
                           options, false, null);
    }

    /**
     * Rebuilds the selection from scratch. Only String values other than "N" are kept, so a switch
     * left at "N" adds no entry. Row selections are merged in by collectSelectedFilters before the
     * map is sent.
     */
    private void saveFilters() {
        selectedFilters.clear();
        for (String fieldName : fieldViews.keySet()) {
            if (fieldViews.get(fieldName) instanceof FormFieldView) {
                FormFieldView formField = (FormFieldView) fieldViews.get(fieldName);
                Object selectedValue = formField.getFieldValue();
                if (selectedValue != null && selectedValue instanceof String && !selectedValue.equals("N")) {
                    selectedFilters.put(fieldName, selectedValue);
                }
            }
        }

        if (screen.modalDelegate != null && screen.modalDelegate instanceof SessionCallback) {
            collectSelectedFilters();
            ((SessionCallback) screen.modalDelegate).onSessionResult(self, selectedFilters);
        }
        activity.onBackPressed();
    }

    /**
     * For each row with a "filter_name" and a "filter_options" array,
     * FilterHeaderRow2.parseOptions supplies a pair whose first element is the list of values to
     * record. Rows missing either key, or with an empty list, are skipped.
     */
    private void collectSelectedFilters() {
        for (TableRowData tableRowData : rows) {
            JSONObject jsonObject = tableRowData.rawData;
            if (jsonObject == null) {
                continue;
            }

            String filterName = jsonObject.optString("filter_name");
            if (filterName.isEmpty()) {
                continue;
            }

            JSONArray filterOptions = tableRowData.rawData.optJSONArray("filter_options");
            if (filterOptions == null) {
                continue;
            }

            Pair<ArrayList<String>, ?> selection = FilterHeaderRow2.parseOptions(filterOptions);
            if (selection.first.size() > 0) {
                if (selectedFilters.containsKey(filterName)) {
                    Object previous = selectedFilters.get(filterName);
                    if (previous instanceof String) {
                        ArrayList<String> newValues = new ArrayList<>();
                        String oldValue = (String)previous;
                        newValues.add(oldValue);
                        selectedFilters.put(filterName, newValues);
                    } else if (previous instanceof ArrayList) {
                        // The existing list is extended in place, e.g. ["a"] plus selections
                        // ["b","c"] becomes ["a","b","c"]; duplicates are not removed.
                        ArrayList<String> currentValues = (ArrayList<String>) previous;
                        for (String val : selection.first) {
                            currentValues.add(val);
                        }
                        selectedFilters.put(filterName, currentValues);
                    }
                } else {
                    // A filter with no earlier entry stores the parsed list object itself.
                    selectedFilters.put(filterName, selection.first);
                }
            }
        }
    }

    @Override
    public void setupScreen(Screen screen) {
        // Saved selections are read once and then removed from screen_data. If toMap throws,
        // selectedFilters keeps its current contents.
        Object screenData = screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject){
            JSONObject json = (JSONObject) screenData;
            JSONObject ss = json.optJSONObject("selected_filters");
            if (ss != null) {
                try {
                    selectedFilters = JsonUtils.toMap(ss);
                } catch (Exception e) {}
                json.remove("selected_filters");
            }
        }

        // The heading padding is adjusted before super.setupScreen so the views are built with it.
        for (int fi = 0; fi < screen.fields.size(); fi++) {
            FormField field = screen.fields.get(fi);
            if (field != null) {
                if (field.name.equals("featuresHeading")) {
                    field.padding.top = 10;
                } else if (field.name.equals("filterByHeading")) {
                    field.padding.top = 11;
                    field.padding.bottom = -16;
                }
            }
        }

        super.setupScreen(screen);

        for (String fieldName : fieldViews.keySet()) {
            View fieldView = fieldViews.get(fieldName);

            // A switch is checked only when its stored value is the String "Y"; lists, other
            // strings or no entry leave it unchecked.
            if (fieldView instanceof SwitchFieldView) {
                SwitchFieldView sfv = (SwitchFieldView) fieldView;
                Object value = selectedFilters.get(fieldName);
                if (value != null && value instanceof String &&
                    value.equals("Y")) {
                    sfv.setChecked(true);
                } else {
                    sfv.setChecked(false);
                }
            }
        }

        View saveButton = fieldViews.get("saveButton");
        if (saveButton != null && saveButton instanceof FormFieldView) {
            FormFieldView formField = (FormFieldView) saveButton;
            formField.getField().clickActionListener = new FieldConsumer() {
                @Override
                public void bind(FormField field) {
                    saveFilters();
                }
            };

            ViewGroup.LayoutParams params = saveButton.getLayoutParams();
            if (params != null) {
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    // Margins scale with SdkState.baseFontSize, e.g. a base size of 2 moves the
                    // top margin up by 65 and adds 7 to the bottom margin.
                    margins.topMargin -= Math.round(SdkState.baseFontSize * 32.5f);
                    margins.bottomMargin += Math.round(SdkState.baseFontSize * 3.5f);
                }
            }
        }

        View resetButton = fieldViews.get("resetButton");
        if (resetButton != null && resetButton instanceof FormFieldView) {
            FormFieldView formField = (FormFieldView) resetButton;
            formField.getField().clickActionListener = new FieldConsumer() {
                @Override
                public void bind(FormField field) {
                    showResetConfirmation();
                }
            };
        }
    }

    @Override
    public JSONArray getListData() {
        Object screenData = screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject){
            JSONObject json = (JSONObject) screenData;
            return json.optJSONArray("filter_data");
        }
        return null;
    }

    @Override
    public void buildRowData() {
        // If there is no filter data, the rows from the parent's build are left as they are;
        // otherwise they are replaced.
        super.buildRowData();

        if (listData == null) {
            return;
        }

        rows.clear();

        for (int i = 0; i < listData.length(); i++)
        {
            JSONObject jsonObj = listData.optJSONObject(i);
            if (jsonObj != null)
            {
                FilterRow filter = new FilterRow("test", "test", jsonObj, this);
                filter.headerTitle = jsonObj.optString("filter_header");
                String filterName = jsonObj.optString("filter_name");
                // Previous selections are restored only for list values, since switch values are
                // Strings handled in setupScreen.
                if (!filterName.isEmpty() && selectedFilters.get(filterName) instanceof ArrayList) {
                    filter.selectedFilter = (ArrayList) selectedFilters.get(filterName);
                }
                rows.add(filter);
            }
        }
    }

    /**
     * When option filterOn is picked under the header shown in label, this clicks the same option
     * in every other row that has that option and a different header text. Rows without a view are
     * skipped. Nothing happens with no filter rows, an empty key, a null label or while a sync is
     * already running.
     */
    public void syncFilterRows(String filterOn, TextView label) {
        if (filterRows.size() > 0 && !applyingFilters && !filterOn.isEmpty() && label != null) {
            applyingFilters = true;
            for (final FilterRow filterRow : filterRows) {
                if (filterRow.filterRowView == null) {
                    continue;
                }
                if (filterRow.filterRowView.optionViews.containsKey(filterOn)) {
                    if (filterRow.filterRowView.headerText != null &&
                            !filterRow.filterRowView.headerText.getText().toString().equals(label.getText().toString())) {
                        filterRow.filterRowView.optionViews.get(filterOn).callOnClick();
                    }
                }
            }
            applyingFilters = false;
        }
    }

}
