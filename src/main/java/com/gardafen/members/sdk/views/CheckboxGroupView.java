/*
 * Builds a vertical group of CheckBoxField rows, one per field option, with an optional title and
 * divider above them, and reads and writes their state as the form field's value. The constructor
 * registers the group as field.view, sets each option.view to its checkbox and fills the
 * checkboxes map keyed by option name. Later methods reach the boxes either through that map or
 * through option.view. getFieldValue picks one of three output shapes from field.params, and
 * setFieldValue reads back the agreement and name-to-token shapes.
 */
package com.gardafen.members.sdk.views;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FormField representing checkboxes in a view group
 */
public final class CheckboxGroupView extends LinearLayout implements com.gardafen.members.sdk.utils.FormFieldView {
    private FormField field;
    private FieldTextView titleView;
    private CheckBoxField lastCheckbox;

    public Map<String, CheckBoxField> checkboxes = new HashMap<>();

    public CheckboxGroupView(final MainActivity context, final ScreenController controller, final FormField field) {
        super(context);

        this.field = field;
        // This registration is what lets the agreement branch of getFieldValue find this view
        // through field.view.
        field.view = this;

        setOrientation(LinearLayout.VERTICAL);
        int innerPadding = getResources().getDimensionPixelSize(Dimens.fieldHorizontalMargin);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        // Field padding is in dp and scaled by density. Left and right also add the shared
        // horizontal margin, and the top adds field.topMargin without scaling.
        params.setMargins(Math.round(field.padding.left * density) + innerPadding,
                field.topMargin + Math.round(field.padding.top * density),
                innerPadding + Math.round(field.padding.right * density),
                Math.round(field.padding.bottom * density));
        setLayoutParams(params);

        // field.title must not be null here. An empty title or the hide-title option leaves
        // titleView null, which reset checks before restyling.
        if (!field.title.isEmpty() && !field.params.contains("TDFieldOptionHideTitle")) {
            titleView = new FieldTextView(context);
            titleView.setText(field.title);
            applyTitleFont();
            titleView.setTextColor(ColorUtils.getColorByName(context, "darkGray"));
            addView(titleView);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.bottomMargin = getResources().getDimensionPixelSize(Dimens.titleBottomMargin);
            titleView.setLayoutParams(titleParams);
        }

        if (field.params.contains("TDFieldOptionHasBottomDivider")) {
            View dividerView = new View(context);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(Dimens.dividerHeight));
            dividerParams.bottomMargin = getResources().getDimensionPixelSize(Dimens.dividerBottomMargin);
            dividerView.setLayoutParams(dividerParams);
            dividerView.setBackgroundColor(getResources().getColor(ColorRes.divider));
            addView(dividerView);
        }

        // Options with duplicate names each get a checkbox, but the map keeps only the last one,
        // so map-based methods miss the earlier ones while option.view loops still see them.
        // lastCheckbox ends as the final option's box, or null when there are no options.
        for (final FieldOption option : field.options) {
            lastCheckbox = new CheckBoxField(context, controller, option);
            addView(lastCheckbox);
            option.view = lastCheckbox;
            checkboxes.put(option.name, (CheckBoxField) option.view);

            lastCheckbox.updateAccessibility();
        }

        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void applyTitleFont() {
        TextStyle.setFont(titleView, FontFactory.fieldTitleLabelFont());
    }

    /**
     * Reads getCheckedValue for each mapped box, while anyChecked reads isChecked. An empty group
     * counts as all checked.
     */
    public boolean allChecked() {
        for (String name : checkboxes.keySet()) {
            CheckBoxField checkbox = checkboxes.get(name);
            if (!checkbox.getCheckedValue()) {
                return false;
            }
        }

        return true;
    }

    /**
     * An empty group returns false.
     */
    public boolean anyChecked() {
        for (String name : checkboxes.keySet()) {
            CheckBoxField checkbox = checkboxes.get(name);
            if (checkbox.isChecked()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void reset() {
        if (titleView != null) {
            applyTitleFont();
        }

        for (String name : checkboxes.keySet()) {
            CheckBoxField checkbox = checkboxes.get(name);
            checkbox.refresh();
        }
    }

    /**
     * Every option with a matching name is set, so duplicates all change. An unknown name changes
     * nothing.
     */
    public void setCheckboxChecked(boolean checked, String name) {
        for (FieldOption option : field.options) {
            if (option.name.equals(name)) {
                if (option.view instanceof CheckBoxField) {
                    ((CheckBoxField) option.view).setChecked(checked);
                }
            }
        }
    }

    /**
     * Casts option.view without a type check, so each option must hold a CheckBoxField. A box that
     * is unchecked by getCheckedValue is put into its error state, and checked boxes are left as
     * they are.
     */
    public void syncCheckboxes() {
        for (FieldOption option : field.options) {
            CheckBoxField checkbox = (CheckBoxField) option.view;
            if (!checkbox.getCheckedValue()) {
                checkbox.setError();
            }
        }
    }

    @Override
    public void validate() {

    }

    /**
     * Accessor for the bottom margin of this field
     *
     * @return the value of bottom margin
     */
    @Override
    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(Dimens.checkboxGroupBottomMargin);
    }

    /**
     * Returns the final option's checkbox, the same one the agreement value reports.
     */
    public CheckBoxField getCheckbox() {
        return lastCheckbox;
    }

    @Override
    public FormField getField() {
        return field;
    }

    @Override
    public Object getFieldValue() {
        Map<String, Object> param = new HashMap<>();

        // The array option is checked first and wins over the others. It returns option texts, not
        // names, in option order; for example, with only the second of three checked, the list
        // holds that option's text.
        if (field.params.contains("TDFieldOptionReturnArray")) {
            List<Object> values = new ArrayList<>();

            for (FieldOption option : field.options) {
                if (option.view instanceof CheckBoxField) {
                    if (((CheckBoxField) option.view).isChecked()) {
                        values.add(option.text);
                    }
                }
            }
            return values;
        }

        // The agreement shape puts the action data's agreement_id, turned into a string, and the
        // last checkbox's state under the field name, for example {terms: {agreement_id: "7",
        // accepted: true}}. Without action data it falls through to the default shape.
        if (field.params.contains("TDFieldOptionIsAgreement") && field.view instanceof CheckboxGroupView && field.action != null && field.action.data != null) {
            Map<String, Object> agreement = new HashMap<>();
            agreement.put("agreement_id", field.action.data.optInt("agreement_id") + "");
            agreement.put("accepted", ((CheckboxGroupView) field.view).lastCheckbox.isChecked());

            Map<String, Object> retval = new HashMap<>();
            retval.put(field.name, agreement);
            return retval;
        }

        for (FieldOption option : field.options) {
            // In the default shape every option appears: checked as "Y" or "YES", unchecked as "N"
            // or "NO", depending on the full-bool option.
            String returnValue = field.params.contains("TDFieldOptionReturnFullBool") ? "NO" : "N";

            CheckBoxField checkbox = (CheckBoxField) option.view;
            if (checkbox.isChecked()) {
                returnValue = field.params.contains("TDFieldOptionReturnFullBool") ? "YES" : "Y";
            }
            param.put(option.name, returnValue);
        }

        return param;
    }

    /**
     * Sets and displays the value inputted to the implementing field.
     *
     * @param value data to be displayed in the form field
     */
    @Override
    public void setFieldValue(Object value) {
        // Only a HashMap value is read, and any other type changes nothing. Non-string keys are
        // skipped.
        if (value instanceof HashMap) {

            HashMap<?, ?> options = (HashMap<?, ?>) value;

            for (Object option : options.keySet()) {
                if (!(option instanceof String)) {
                    continue;
                }
                String key = (String) option;
                boolean result = false;

                Object obj = options.get(key);
                if (obj instanceof String) {
                    String strValue = (String) obj;
                    // A string counts as checked only when it equals the true token for this
                    // field's mode, so "YES" reads as unchecked when short tokens are in use.
                    result = strValue.equals(field.params.contains("TDFieldOptionReturnFullBool") ? "YES" : "Y");
                } else if (obj instanceof HashMap) {
                    // A nested map is read for its Boolean accepted entry; a missing or
                    // non-Boolean entry leaves the result false.
                    Object acceptedVal = ((HashMap<?, ?>) obj).get("accepted");
                    if (acceptedVal instanceof Boolean) {
                        result = (Boolean) acceptedVal;
                    }
                    // Agreement values are keyed by the field name and apply to the last checkbox.
                    if (key.equals(field.name) && lastCheckbox != null) {
                        lastCheckbox.setChecked(result);
                        continue;
                    }
                }

                // Plain keys, and nested maps under keys other than the field name, go to the
                // option with that name.
                setCheckboxChecked(result, key);
            }
        }
    }
}
