/*
 * Text field that offers a drop-down of suggestions taken from the screen's JSON data, for forms
 * built from FormField descriptions. The constructor sets the IME action, cursor color and
 * threshold. When the first screen_data object has an array under the field's name, it builds the
 * suggestions and a valueMap from option text to value, installs SuggestionAdapter and runs its
 * filter once. The adapter filters by case-insensitive substring of the current text, and
 * getFieldValue and isValidEntry then map the typed text through valueMap. showDropDown and
 * dismissDropDown move the forward focus target between the first suggestion row and the id saved
 * by refreshFilter; if refreshFilter has never run, dismissing sets the targets to -1, which is
 * View.NO_ID.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AutoCompleteFieldView extends AutoCompleteTextView implements com.gardafen.members.sdk.utils.FormFieldView {
    ScreenController controller;
    FormField field;
    FormFieldView host;
    public ActivatedListener activatedListener;
    public DeactivatedListener deactivatedListener;
    GardafenBaseActivity activity;
    /**
     * Filter from the adapter, kept so refreshFilter can run it again; it stays null when the
     * screen data holds no options for this field.
     */
    Filter filter;

    /**
     * The valueMap is a hashmap that represents the value object
     * for a selectable autocomplete choice.
     * <p>
     * There is a special case for this value map:
     * If it is empty (size == 0) then there are no json data-defined options
     * and any value in the field is acceptable.
     * <p>
     * If it contains any values, then they should be considered the choices available.
     * In this case the calling code should check to see if the value the user has entered
     * corresponds to a valid choice and flag to the user the rejected value.
     */
    HashMap<String, String> valueMap;

    public interface ActivatedListener {
        void onActivated();
    }

    public interface DeactivatedListener {
        void onDeactivated();
    }

    /**
     * Row view most recently inflated for position 0; it is the focus target while the drop-down
     * shows and the target of the accessibility focus hand-off.
     */
    View firstItem;

    public AutoCompleteFieldView(GardafenBaseActivity context, ScreenController controller, FormField field, FormFieldView host) {
        super(context);
        activity = context;
        this.controller = controller;
        this.field = field;
        this.host = host;
        this.field.view = this;
        // TDFieldOptionLocked fields get no IME action, and onTouchEvent also ignores their
        // touches so the keyboard does not open.
        if (field.params.contains("TDFieldOptionLocked")) {
            setImeOptions(EditorInfo.IME_ACTION_NONE);
        } else {
            setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        Screen screen = field.screen;
        if (screen != null) {
            ColorUtils.setCursorColor(this, screen.barColor);
        } else {
            ColorUtils.setCursorColor(this, null);
        }

        // setImportantForAutofill exists only from API 26, so older versions skip the autofill
        // exclusion.
        if (Build.VERSION.SDK_INT >= 26) {
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        setTextColor(Color.BLACK);
        TextStyle.setFont(this, FontFactory.fieldBodyFont());
        // A "threshold" action sets the minimum typed length before suggestions show. For example,
        // value "2" gives 2, while "abc" fails to parse and gives 3; a missing action, another
        // type or an empty value also gives 3.
        if (field.action != null && field.action.type.equals("threshold") && !field.action.value.isEmpty()) {
            try {
                setThreshold(Integer.parseInt(field.action.value));
            } catch (NumberFormatException ex) {
                setThreshold(3);
            }
        } else {
            setThreshold(3);
        }
        // Populate the suggestions when the screen data holds options for this field
        try {
            // data.get(0) throws JSONException on an empty array; the catch only prints it, which
            // leaves the field with no adapter and a null filter.
            JSONArray data = (JSONArray) (controller.screen.data.get("screen_data"));
            JSONObject json = (JSONObject) (data.get(0));
            if (json.has(field.name)) {
                boolean alphaSort = field.params.contains("TDFieldOptionSortAlphabetically");
                ArrayList<String> suggestions = buildSuggestions(alphaSort);
                host.setAutocompleteFieldData(suggestions);
                // The adapter keeps the suggestions list as allItems and starts its filtered list
                // as a copy of it.
                SuggestionAdapter adapter = new SuggestionAdapter(activity, LayoutIds.autocompleteItem, suggestions);
                setAdapter(adapter);
                adapter.notifyDataSetChanged();
                filter = adapter.getFilter();
                // Filters once against any text already present, with this view as listener. With
                // fewer characters than the threshold, the result is empty and the drop-down stays
                // closed.
                filter.filter(getText(), this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Selecting an item, or losing the selection, re-announces the field to a screen reader
        // after 500 ms. It does this by sending TYPE_VIEW_FOCUSED through field.view (this view,
        // set above), which sendAccessibilityEvent turns into spoken text.
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                announceSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                announceSelection();
            }

            void announceSelection() {
                if (SdkState.isScreenReaderOn()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            field.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Holds -1 until refreshFilter records the original forward focus target; dismissDropDown
     * restores the targets from it.
     */
    int nextFocusId = -1;

    /**
     * Points down, right and forward focus, plus the forward cluster on API 26 and later, at the
     * same id.
     */
    private void setNextFocus(int nextFocusId) {
        setNextFocusDownId(nextFocusId);
        setNextFocusRightId(nextFocusId);
        setNextFocusForwardId(nextFocusId);
        if (Build.VERSION.SDK_INT >= 26) {
            setNextClusterForwardId(nextFocusId);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public FormField getField() {
        return field;
    }

    /**
     * Runs the filter again against the current text so the drop-down is shown or hidden from the
     * result. On its first call it also records the forward focus id before showDropDown can
     * replace it.
     */
    public void refreshFilter() {
        if (filter != null) {
            filter.filter(getText(), this); //force dropdown to refresh values
        }

        // remember the original next focus id so it can be restored when the dropdown closes
        if (nextFocusId == -1) {
            nextFocusId = this.getNextFocusForwardId();
        }
    }

    /**
     * Serves rows from filteredItems instead of the backing list, so getCount, getItem and getView
     * reflect the last filter result.
     */
    private class SuggestionAdapter extends ArrayAdapter<String> {
        Context context;
        int layoutRes;
        List<String> filteredItems;
        List<String> allItems;

        public SuggestionAdapter(Context context, int layoutRes, List<String> allItems) {
            super(context, layoutRes, allItems);
            this.filteredItems = new ArrayList<>(allItems);
            this.allItems = allItems;
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public String getItem(int position) {
            return filteredItems.get(position);
        }

        @Override
        public int getCount() {
            // filteredItems becomes null after a filter run below the threshold, because
            // publishResults then receives no values; the count is then 0.
            if (filteredItems == null) {
                return 0;
            }
            return filteredItems.size();
        }

        @Override
        public Filter getFilter() {
            // Each call returns a new Filter; the constructor keeps the first one in the outer
            // filter field.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Reads the view's current text instead of the constraint argument and
                    // lowercases it, which makes matching a case-insensitive substring test.
                    String typed = AutoCompleteFieldView.this.getText().toString().toLowerCase();
                    FilterResults filterResults = new FilterResults();
                    List<String> newFilter = new ArrayList<>();
                    List<String> checkDups = new ArrayList<>();
                    // Below the threshold, count and values stay unset, so publishResults stores
                    // null.
                    if (typed.length() >= getThreshold()) {
                        for (String item : allItems) {
                            // Drops duplicates by lowercased, trimmed text and keeps the first
                            // spelling seen. For example, with "Oak " and "oak" and typed "oak",
                            // only "Oak " is kept.
                            if (item.toLowerCase().contains(typed) && !checkDups.contains(item.toLowerCase().trim())) {
                                newFilter.add(item);
                                checkDups.add(item.toLowerCase().trim());
                            }
                        }
                        filterResults.count = newFilter.size();
                        filterResults.values = newFilter;
                    }
                    return filterResults;

                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filteredItems = (ArrayList) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The context must be an Activity for this cast to succeed; the constructor always
            // passes the GardafenBaseActivity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            View view = inflater.inflate(layoutRes, parent, false);

            TDCheckedTextView textView = (TDCheckedTextView) view.findViewById(android.R.id.text1);
            textView.setText(filteredItems.get(position));

            // Overwritten each time the first row is inflated again, so it points at the row
            // currently built for position 0.
            if (position == 0) {
                firstItem = view;
            }

            return view;
        }
    }

    @Override
    public void onEditorAction(int imeOptions) {
        // on the IME next action move straight to the adjacent field
        if (imeOptions == EditorInfo.IME_ACTION_NEXT) {
            controller.focusAdjacentField(host);
        }
        // Default editor-action handling still runs after focus has moved to the adjacent field.
        super.onEditorAction(imeOptions);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Releasing Back before the IME handles it counts as leaving the field. It clears the
        // activated state, notifies the deactivation listener and clears the activity's
        // awaitingResult flag, and the event still passes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setActivated(false);
            if (deactivatedListener != null) deactivatedListener.onDeactivated();
            activity.awaitingResult = false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // With a screen reader on, accessibility-focus events (only while SdkState.started is
        // false) and view-focus events are replaced by spoken text. For example, a field titled
        // "City" holding "Rome" announces the title, the localized "Autocomplete." and "Current
        // value:", then "Rome." and the localized double-tap hint.
        if (SdkState.isScreenReaderOn()) {
            String valueText = SdkState.baseHelper.getLocalizedString("Current value:") + " " + SdkState.baseHelper.getLocalizedString("Blank.") + " ";
            if (getText() != null && getText().toString() != null && !getText().toString().isEmpty()) {
                valueText = SdkState.baseHelper.getLocalizedString("Current value:") + " " + getText().toString() + ". ";
            }

            if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && !SdkState.started) {
                if (field != null && field.title != null) { //DO NOT REMOVE FIELD NULL CHECK
                    announceForAccessibility(field.title + ". " + SdkState.baseHelper.getLocalizedString("Autocomplete.") + " " + valueText + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
                } else {
                    announceForAccessibility(SdkState.baseHelper.getLocalizedString("Autocomplete.") + " " + valueText + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
                }
                return;
            } else if (eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
                announceForAccessibility(SdkState.baseHelper.getLocalizedString("Autocomplete.") + " " + valueText + SdkState.baseHelper.getLocalizedString("Editing. Type to filter by text."));
                return;
            }
        }
        // Other event types, or any event when no screen reader is on, take the default path.
        super.sendAccessibilityEvent(eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // When accessibility focus leaves the field while the drop-down is open, the cleared event
        // is not dispatched; instead, the first suggestion row receives a focus event after 500
        // ms.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED && isPopupShowing() && firstItem != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }, 500);
        } else {
            super.sendAccessibilityEventUnchecked(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the base class never handles it.
        if (field.params.contains("TDFieldOptionLocked")) {
            //do not open keyboard if field is locked
            return false;
        }
        // The activation listener fires only for touches on a field that already has focus.
        if (activatedListener != null && isFocused()) {
            activatedListener.onActivated();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getBottomMargin() {
        return field.topMargin;
    }

    @Override
    public Object getFieldValue() {
        // Returns the mapped value only when the text exactly equals an option text. Otherwise it
        // returns the Editable itself, not a String, so free text passes through as typed.
        if (valueMap != null && valueMap.size() > 0 && valueMap.containsKey(getText().toString())) {
            return valueMap.get(getText().toString());
        }
        return getText();
    }

    @Override
    public void setFieldValue(Object o) {

    }

    @Override
    public void validate() {

    }

    /**
     * Reads the array under the field's name from the first screen_data object and keeps each
     * distinct option text in order, mapped to its value. It then optionally sorts, passes the
     * list to the host and returns it.
     */
    public ArrayList<String> buildSuggestions(boolean alphaSort) {
        ArrayList<String> values = new ArrayList<>();
        try {
            JSONArray data = (JSONArray) (controller.screen.data.get("screen_data"));
            JSONObject json = (JSONObject) (data.get(0));
            // getJSONArray throws when the key is missing; the constructor checks json.has first.
            JSONArray lines = json.getJSONArray(field.name);
            // valueMap is replaced before the options are read, so a JSONException partway through
            // leaves the map and list holding only the options read so far.
            valueMap = new HashMap<>();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject option = lines.getJSONObject(i);
                String optionText = option.getString("text");
                // This duplicate check is exact and case-sensitive, unlike the filter's; a
                // repeated text keeps its first value.
                if (values.contains(optionText)) {
                    continue;
                }

                values.add(optionText);
                valueMap.put(optionText, option.getString("value"));
            }

            // Sorting reorders only the display list; valueMap is keyed by text, so the mapping is
            // unaffected.
            if (alphaSort) {
                Collections.sort(values, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareToIgnoreCase(o2);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON error, handing the host a partial or empty list.
        host.setAutocompleteFieldData(values);
        return values;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();

        // while the dropdown is showing, point the next focus of this component at the first item
        if (isPopupShowing() && firstItem != null) {
            setNextFocus(firstItem.getId());
        }
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();

        // restore the original next focus when the dropdown closes
        setNextFocus(nextFocusId);
    }

    /**
     * Any text is valid when no options were loaded. Otherwise the text must equal an option text
     * exactly, including case and spaces.
     */
    public boolean isValidEntry() {
        if (valueMap == null || valueMap.keySet().size() < 1) {
            return true;
        }
        return valueMap.containsKey(getText().toString());
    }

    public void notifyHost() {
        host.setIdleState();
    }

    public void setOnActivatedListener(ActivatedListener listener) {
        activatedListener = listener;
    }

    public void setOnDeactivatedListener(DeactivatedListener listener) {
        deactivatedListener = listener;
    }
}
