/*
 * Filters and orders a provider list by the search box text and the selected filters, and shows a
 * filter summary line and an empty-results message. `onBind` wires the search box, adds the
 * summary and message views, then applies either the preselected filters from the screen data or
 * no filters. Each call to `applyFilters` rebuilds `listData` from `getListData()`, scores every
 * row, and hands the scored items to `arrangeProviders`, which orders them by score.
 * `onSessionResult` takes the selections returned by the filter screen, stores them in
 * `selectedFilters` and in the filter link's action data, and re-runs the filtering.
 */
package com.gardafen.members.sdk.controllers;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.SessionCallback;
import com.gardafen.members.sdk.views.FormFieldView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for the ProviderSearch
 */
public final class ProviderSearchController extends BhProviderListController implements SessionCallback {
    private EditText searchInput;
    private FormField filterLink;
    private TextView filterSummary;
    private JSONObject filterDisplayData;
    /**
     * Maps a filter key to an `ArrayList<String>` of chosen values for multi-choice filters, or to
     * the String "Y" for on/off filters. Both `applyFilters` and `updateFilterSummary` read it.
     */
    private HashMap<String, Object> selectedFilters = new HashMap<>();
    private TextView emptyMessage;

    /**
     * Returns a copy of the list without providers whose filterable `not_accepting_new_patients`
     * flag is Boolean true. Items with no flag, or a non-Boolean flag, stay in the list.
     */
    private ArrayList<ProviderItem> removeNotAccepting(List<ProviderItem> source) {
        ArrayList<ProviderItem> dest = new ArrayList<>(source);
        for (ProviderItem item : source) {
            Object notAccepting = this.getFilterValue(item.getData(), "not_accepting_new_patients");
            if (notAccepting instanceof Boolean&& (boolean) notAccepting == true)
                dest.remove(item);
        }
        return dest;
    }
    private void applyFilters() {
        // Rows come from `getListData()` on each call, so earlier filtering never narrows later
        // passes. If there are no rows, the method returns before the list or the empty message is
        // touched.
        JSONArray rows = this.listData = this.getListData();
        if (rows == null)
            return;

        List<ProviderItem> overallResults = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject item = rows.optJSONObject(i);
            if (item != null)
                overallResults.add(new ProviderItem(item));
        }

        ArrayList<ProviderItem> removeSet = new ArrayList<>();
        // Rows whose searchable term does not contain the typed text, ignoring case, are dropped.
        // For example, "smi" keeps "Dr. Smith". Rows with no searchable term are never dropped by
        // the search.
        if (this.searchInput != null && !this.searchInput.getText().toString().isEmpty()) {
            for (int i = 0; i < overallResults.size(); i++) {
                Object term = this.getSearchableTerm(overallResults.get(i).getData());
                if (term != null && !term.toString().toLowerCase().contains(this.searchInput.getText().toString().toLowerCase()))
                    removeSet.add(overallResults.get(i));
            }
            if (removeSet.size() > 0) {
                for (ProviderItem remove : removeSet)
                    overallResults.remove(remove);
            }
        }

        // When any filter is set, providers not accepting new patients are removed before scoring.
        // Each filter key then adds at most one point to every provider that matches it.
        if (this.selectedFilters.size() > 0 && overallResults.size() > 0) {
            overallResults = this.removeNotAccepting(overallResults);
            for (String key : this.selectedFilters.keySet()) {
                Object filterValuesRaw = this.selectedFilters.get(key);
                if (filterValuesRaw == null)
                    continue;

                // A String value from the provider matches when it contains a chosen value,
                // ignoring case. An array value matches when one element equals a chosen value,
                // ignoring case. For example, ["Spanish","French"] against ["spanish"] scores one
                // point, not two.
                if (filterValuesRaw instanceof ArrayList) {
                    ArrayList<String> filterValues = (ArrayList<String>)filterValuesRaw;
                    List<JSONObject> matches = new ArrayList<>();
                    for (String filterValue : filterValues) {
                        for (int i = 0; i < overallResults.size(); i++) {
                            JSONObject item = overallResults.get(i).getData();
                            Object itemTerm = this.getFilterValue(item, key);
                            if (itemTerm != null) {
                                if (itemTerm instanceof String && itemTerm.toString().toLowerCase().contains(filterValue.toLowerCase())) {
                                    // The `matches` list is per key, so a provider matching
                                    // several chosen values of the same key is still counted only
                                    // once for that key.
                                    if (!matches.contains(item)) {
                                        matches.add(item);
                                        overallResults.get(i).incrementPriority();
                                    }
                                }
                                else if (itemTerm instanceof JSONArray) {
                                    for (int j = 0; j < ((JSONArray)itemTerm).length(); j++) {
                                        Object jinsonTerm = ((JSONArray)itemTerm).opt(j);
                                        if (jinsonTerm != null && jinsonTerm.toString().equalsIgnoreCase(filterValue) && !matches.contains(item)) {
                                            matches.add(item);
                                            overallResults.get(i).incrementPriority();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else if (filterValuesRaw instanceof String) {
                    // On/off filters count only when set to "Y", and only providers whose value is
                    // Boolean true gain a point. Any other stored value for the key is ignored.
                    if (((String)filterValuesRaw).equals("Y")) {
                        for (int i = 0; i < overallResults.size(); i++) {
                            Object itemTerm = this.getFilterValue(overallResults.get(i).getData(), key);
                            if (itemTerm != null && itemTerm instanceof Boolean && (boolean)itemTerm == true)
                                overallResults.get(i).incrementPriority();
                        }
                    }
                }
            }
        }
        else if (this.selectedFilters.size() == 0 && overallResults.size() > 0) {
            // With no filters, every provider gets priority 1. Otherwise `arrangeProviders` would
            // treat them all as non-matches and drop them.
            for (ProviderItem item : overallResults)
                item.incrementPriority();
        }


        // `listData` is replaced with only the arranged rows before the rows are rebuilt and the
        // list is redrawn.
        this.listData = new JSONArray();
        List<ProviderItem> arranged = this.arrangeProviders(overallResults);
        // The list ends up empty when no row passes the search, or when filters are set but no
        // provider scores a point, since score-0 providers are never ranked.
        if (arranged.size() == 0)
            this.emptyMessage.setVisibility(View.VISIBLE);
        else {
            for (ProviderItem item : arranged)
                this.listData.put(item.getData());
            this.emptyMessage.setVisibility(View.GONE);
        }

        this.buildRowData();
        this.refresh();
    }

    /**
     * Builds "Filters: " in bold, followed by the summary in a light font, with the whole line
     * tinted in the bar colour. When the summary text is empty the view is cleared, so the prefix
     * is not shown on its own.
     */
    private void updateFilterSummary() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String prefix = SdkState.baseHelper.getLocalizedString("Filters: ");
        builder.append(prefix);
        builder.setSpan (new CustomTypefaceSpan(FontFactory.fieldBodyFont().inBold().getTypeface()), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String summary = "";
        ArrayList<String> keyList = new ArrayList<>(this.selectedFilters.keySet());
        // Keys are sorted so the summary order does not depend on `HashMap` iteration order.
        Collections.sort(keyList);

        for (String key : keyList) {
            // Without display data for a key, each chosen list value is listed in lowercase.
            // On/off filters without display data add nothing.
            if (this.filterDisplayData == null || this.filterDisplayData.optJSONObject(key) == null) {
                // Add the lowercased values if no display data is available
                if (this.selectedFilters.get(key) != null && this.selectedFilters.get(key) instanceof ArrayList) {
                    for (String filter : (ArrayList<String>)this.selectedFilters.get(key)) {
                        if (filter == null)
                            continue;
                        if (!summary.isEmpty())
                            summary += ", ";
                        summary += filter.toLowerCase();
                    }
                }
                continue;
            }

            Object value = this.selectedFilters.get(key);
            final String boolText = this.filterDisplayData.optJSONObject(key).optString("text");
            final String singular = this.filterDisplayData.optJSONObject(key).optString("singular");
            final String plural = this.filterDisplayData.optJSONObject(key).optString("plural");

            // An on/off filter set to "Y" shows its "text" label. A list filter shows a count and
            // a noun, for example two values with singular "language" and plural "languages" give
            // "2 languages". If the needed labels are empty, the key adds nothing.
            if (!boolText.isEmpty() && value instanceof String && value.equals("Y")) {
                if (!summary.isEmpty())
                    summary += ", ";
                summary += boolText;
            }
            else if (!singular.isEmpty() && !plural.isEmpty() && this.selectedFilters.get(key) != null && this.selectedFilters.get(key) instanceof ArrayList) {
                if (!summary.isEmpty())
                    summary += ", ";
                ArrayList<String> list = (ArrayList<String>)this.selectedFilters.get(key);
                summary += list.size() + " ";
                if (list.size() == 1)
                    summary += singular;
                else
                    summary += plural;
            }
        }

        if (summary.isEmpty())
            this.filterSummary.setText("");
        else {
            builder.append(summary);
            builder.setSpan (new CustomTypefaceSpan(FontFactory.fieldBodyFont().inLight().getTypeface()), builder.length() - summary.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan (new ForegroundColorSpan(this.getBarColor()), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.filterSummary.setText(builder);
        }
    }

    /**
     * Reads `cell_data.filterable_hash[key]` from a row and returns null if any level is missing.
     */
    private Object getFilterValue(JSONObject item, String key) {
        if (item == null)
            return null;

        JSONObject rowData = item.optJSONObject("cell_data");
        if (rowData == null)
            return null;

        JSONObject filterData = rowData.optJSONObject("filterable_hash");
        if (filterData == null)
            return null;

        Object filterValue = filterData.opt(key);
        if (filterValue == null)
            return null;
        else
            return filterValue;
    }

    /**
     * Reads `cell_data.searchable_term` from a row and returns null if either level is missing.
     */
    private Object getSearchableTerm(JSONObject item) {
        if (item == null)
            return null;

        JSONObject rowData = item.optJSONObject("cell_data");
        if (rowData == null)
            return null;

        Object term = rowData.opt("searchable_term");
        if (term == null)
            return null;
        else
            return term;
    }

    /**
     * Turns the screen's `preselected_filters_dict` into the same shape that `selectedFilters`
     * uses, replaces the current selections with it, mirrors it into the filter link's action
     * data, then re-filters.
     */
    private void loadPreselectedFilters(JSONObject screenData) {
        if (screenData == null)
            return;

        // Get the preselected filters
        final JSONObject filterHash = screenData.optJSONObject("preselected_filters_dict") != null ? screenData.optJSONObject("preselected_filters_dict") : new JSONObject();
        HashMap<String, Object> arrayFriendlyPreselects = new HashMap<>();
        // Iterate the preselected values and store in the form filter data object
        for (Iterator<String> it = filterHash.keys(); it.hasNext();) {
            String key = it.next();
            try {
                Object object = filterHash.get(key);
                // JSON arrays become `ArrayList<String>`, and empty arrays are dropped so they
                // don't count as an active filter. Other values, such as "Y", are kept as they
                // are.
                if (object instanceof JSONArray) {
                    JSONArray array = (JSONArray)object;
                    if (array.length() > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++)
                            list.add(array.getString(i));
                        arrayFriendlyPreselects.put(key, list);
                    }
                }
                else
                    arrayFriendlyPreselects.put(key, object);
            } catch (JSONException e) {
                // A key whose value cannot be read is logged and left out, and the remaining keys
                // are still processed.
                e.printStackTrace();
            }
            // Each key is removed from the dict after it is processed. The dict itself is then
            // removed from the screen data, so a later `onBind` finds no
            // `preselected_filters_dict` and does not reapply these selections.
            it.remove();
        }
        // Remove the preselected filters from the screen data
        screenData.remove("preselected_filters_dict");
        // An empty dict leaves no selected filters, so `applyFilters` gives every provider equal
        // priority.
        this.selectedFilters = arrayFriendlyPreselects;
        // The summary is updated only when the filter link has an action. Otherwise the summary
        // view stays empty.
        if (this.filterLink != null && this.filterLink.action != null) {
            // Add the selected filters to the filter action data
            if (!arrayFriendlyPreselects.isEmpty()) {
                try {
                    this.filterLink.action.data = new JSONObject();
                    this.filterLink.action.data.put("selected_filters", JsonUtils.toJsonValue(arrayFriendlyPreselects));
                }
                catch (Exception e) {
                    // Ignore
                }
            }
            else
                this.filterLink.action.data = null;

            // Set the filter summary
            this.updateFilterSummary();
        }
        // Filtering runs even when the filter link is missing, so the preselected filters still
        // shape the list.
        this.applyFilters();
    }

    /**
     * Keeps the relative order of the other items and appends psychiatrists at the end, in the
     * order they had in the source. Items are matched by identity, because `ProviderItem` does not
     * override `equals`.
     */
    private List<ProviderItem> movePsychiatristsLast(List<ProviderItem> source) {
        ArrayList<ProviderItem> dest = new ArrayList<>(source);
        for (ProviderItem item : source) {
            Object isPsychiatrist = this.getFilterValue(item.getData(), "is_psychiatrist");
            if (isPsychiatrist instanceof Boolean && (boolean) isPsychiatrist == true) {
                // Remove from current position and move to the end
                dest.remove(item);
                dest.add(item);
            }
        }
         return dest;
    }
    /**
     * Same scheme as `movePsychiatristsLast`, applied to providers flagged as not accepting new
     * patients.
     */
    private ArrayList<ProviderItem> moveNotAcceptingLast(List<ProviderItem> source) {
        ArrayList<ProviderItem> dest = new ArrayList<>(source);
        for (ProviderItem item : source) {
            Object notAccepting = this.getFilterValue(item.getData(), "not_accepting_new_patients");
            if (notAccepting instanceof Boolean && (boolean) notAccepting == true) {
                // Remove from current position and move to the end
                dest.remove(item);
                dest.add(item);
            }
        }

        return dest;
    }

    /**
     * Wraps one row with a score. The score starts at 0 and only increases, one point for each
     * matched filter key, or a flat 1 when no filters are set.
     */
    private class ProviderItem {
        private JSONObject data;
        private int priority = 0;

        ProviderItem(JSONObject data) {
            this.data = data;
        }

        JSONObject getData() {
            return this.data;
        }

        int getPriority() {
            return this.priority;
        }

        boolean isPrioritized() {
            return this.priority > -1;
        }

        void incrementPriority() {
            this.priority++;
        }
    }

    /**
     * Orders providers by score, highest first. Providers with a score of 0 or less are left out,
     * because only ranks from 1 to the highest score are collected.
     */
    private ArrayList<ProviderItem> arrangeProviders(List<ProviderItem> source) {
        ArrayList<ProviderItem> results = new ArrayList<>();
        if (source == null || source.size() == 0)
            return results;

        // Figure out the providers that don't have any matches, move them into a separate list
        List<ProviderItem> nonMatches = new ArrayList<>();
        int maxPriority = 0;
        // `maxPriority` is the highest score seen. If it stays 0, no ranks are built and the
        // result is empty.
        for (ProviderItem item : source) {
            if (!item.isPrioritized() || item.getPriority() <= 0)
                nonMatches.add(item);
            else if (item.getPriority() > maxPriority)
                maxPriority = item.getPriority();
        }

        // Remove the non-matches from the currently priority list
        if (nonMatches.size() > 0 && maxPriority > 0) {
            for (int i = 0; i < nonMatches.size(); i++)
                source.remove(nonMatches.remove(i));
        }

        // Iterate through each rank and move the priority users into the top of the stack
        HashMap<Integer, List<ProviderItem>> rankings = new HashMap<>();
        // Example: scores [2,1,0,2] give rank 2 with two providers and rank 1 with one provider,
        // and the score-0 provider is not included.
        for (int rank = 1; rank <= maxPriority; rank++) {
            List<ProviderItem> rankedItems = new ArrayList<>();
            for (ProviderItem item : source) {
                if (item.getPriority() == rank)
                    rankedItems.add(item);
            }
            if (rankedItems.size() > 0) {
                // Order within a rank is shuffled on every call, so providers with equal scores
                // come out in a different order each time the list is filtered. Psychiatrists are
                // then moved to the end of their rank.
                Collections.shuffle(rankedItems);
                // Move the provider with psychiatrist to the end
                rankedItems = this.movePsychiatristsLast(rankedItems);
                rankings.put(rank, rankedItems);
            }
        }
        // Build the ranked list array
        for (int rank = maxPriority; rank >= 0; rank--) {
            // Ranks are concatenated from highest to lowest, and rank 0 never has an entry.
            // Not-accepting providers are then moved to the end of the whole list, which only has
            // an effect when no filters are set, because filtering already removed them.
            List<ProviderItem> rankedItems = rankings.get(rank);
            if (rankedItems != null && rankedItems.size() > 0)
                results.addAll(rankedItems);
        }

        // Move the not accepting last
        results = this.moveNotAcceptingLast(results);

        return results;
    }

    /**
     * The base bind runs first. The views added here are placed relative to the search field
     * inside `contentLayout`.
     */
    @Override
    public void onBind(Screen screen) {
        super.onBind(screen);

        // Keep the filter link field and clear its action data
        final View searchField =  this.fieldViews.get("search_field");
        View linkView = this.fieldViews.get("filter_providers_link");
        // The filter link view is the `utils.FormFieldView` type, not the `views.FormFieldView`
        // used for the search box. Its action data is cleared so each bind starts with no
        // selections until preselects or filter results are applied.
        if (linkView != null && linkView instanceof com.gardafen.members.sdk.utils.FormFieldView) {
            this.filterLink = ((com.gardafen.members.sdk.utils.FormFieldView) linkView).getField();
            if (this.filterLink != null && this.filterLink.action != null)
                this.filterLink.action.data = null;
        }

        if (searchField != null && searchField instanceof FormFieldView) {
            this.searchInput = ((FormFieldView)searchField).editText;
            // Every edit to the search text re-runs the full filtering and ranking pass, which
            // also reshuffles providers that share a score.
            this.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Unsupported
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Unsupported
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ProviderSearchController.this.applyFilters();
                }
            });
            this.configureSearchInput();
        }

        // Add the filter summary
        this.filterSummary = new TextView(this.context);
        LinearLayout.LayoutParams filterParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int margin = this.context.getResources().getDimensionPixelSize(Dimens.horizontalMargin);
        filterParams.leftMargin = filterParams.rightMargin = margin;
        this.filterSummary.setLayoutParams(filterParams);
        TextStyle.setFont(this.filterSummary, FontFactory.fieldBodyFont());

        // Add on click listener - clicking this summary is the same as clicking the filter link
        this.filterSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ProviderSearchController.this.filterLink != null && ProviderSearchController.this.filterLink.action != null)
                    ProviderSearchController.this.handleAction(ProviderSearchController.this.filterLink.action, null);
            }
        });

        int insertPosition = -1;
        if (searchField != null) {
            ((ViewGroup.MarginLayoutParams) searchField.getLayoutParams()).topMargin = Math.round(SdkState.baseFontSize * 6f);
            ((ViewGroup.MarginLayoutParams) searchField.getLayoutParams()).bottomMargin = Math.round(SdkState.baseFontSize * 5f);
            // The summary goes directly below the search field. With no search field, or one not
            // found in `contentLayout` (index -1), it goes at position 0.
            insertPosition = this.contentLayout.indexOfChild(searchField);
        }

        this.contentLayout.addView(this.filterSummary, insertPosition == -1 ? 0 : insertPosition + 1);

        // Get the filter related screen data
        Object screenDataRaw = screen.data.get("screen_data");
        // `filterDisplayData` supplies the labels that `updateFilterSummary` uses. It stays null
        // when the screen data is missing or not a JSON object.
        if (screenDataRaw != null && screenDataRaw instanceof JSONObject)
            this.filterDisplayData = ((JSONObject)screenDataRaw).optJSONObject("filter_display_data");

        // Make an empty message placeholder
        this.emptyMessage = new TextView(this.context);
        // The empty-results message starts hidden and is appended last in the layout.
        // `applyFilters` shows or hides it, and must only run after it exists.
        this.emptyMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams emptyMessageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyMessageParams.topMargin = Math.round(SdkState.baseFontSize * 75.0f);
        this.emptyMessage.setLayoutParams(emptyMessageParams);
        this.emptyMessage.setTextColor(this.context.getResources().getColor(ColorRes.messageText));
        TextStyle.setFont(this.emptyMessage, FontFactory.fieldBodyFont());
        this.emptyMessage.setText(SdkState.baseHelper.getLocalizedString("No available providers found.\nTry changing your search term or filters."));
        this.emptyMessage.setVisibility(View.GONE);
        // If the screen data carries `preselected_filters_dict`, those filters drive the first
        // pass. Otherwise the list is built with no filters and only the search text applies.
        this.contentLayout.addView(this.emptyMessage);

        // Load the preselected filters and use that to drive the search
        if (screenDataRaw != null && screenDataRaw instanceof JSONObject && ((JSONObject)screenDataRaw).has("preselected_filters_dict"))
            this.loadPreselectedFilters((JSONObject)screenDataRaw);
        else
            this.applyFilters();
    }

    /**
     * Sets the keyboard action to "Done" on the search box, if one was found.
     */
    public void configureSearchInput() {
        if (this.searchInput != null)
            this.searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Reacts only to results from the "ConsultationBhNewProviderFilter" screen. A null result
     * clears all filters, and a non-null map is stored directly as the new selections.
     */
    @Override
    public void onSessionResult(ScreenController controller, HashMap result) {
        if (controller != null && controller.screen.name.equals("ConsultationBhNewProviderFilter")) {
            // Update the selected filters with the new values and update the filter summary
            this.selectedFilters = result == null ? new HashMap<String, Object>() : result;
            // The filter link's action data mirrors the selections under "selected_filters", or is
            // cleared when the selections are empty. The summary is refreshed only when the link
            // has an action.
            if (this.filterLink != null && this.filterLink.action != null) {
                // Update the filter action data with the selected items
                if (result == null || result.isEmpty())
                    this.filterLink.action.data = null;
                else {
                    try {
                        this.filterLink.action.data = new JSONObject();
                        this.filterLink.action.data.put("selected_filters", JsonUtils.toJsonValue(result));
                    }
                    catch (Exception e) {
                        // Ignore this exception
                    }
                }
                // Set the filter summary
                this.updateFilterSummary();
            }

            // Filtering re-runs even without a filter link, so the new selections always reach the
            // list.
            this.applyFilters();
        }
    }
}
