package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.SwitchFieldView;

import java.util.HashMap;

/**
 * A modal form screen, with the possibility to pass in default values
 * via HashMap<String, String>
 */
public final class FormModalController extends ScreenController {
    /** The values to prefill for the form fields
     *  Keys are FormField.name, values are the text to show,
     *  or "Y"/"YES" to turn a switch on */
    public HashMap<String, String> prefilledValues;

    /** The add button field */
    private FormField addButtonField;

    /**
     * Each switch field gets the value "Y" and a matching "Y" option before the base class binds
     * the screen. The base class builds the views from these fields, so adding the option after
     * super.bindScreen would be too late.
     */
    @Override
    public void bindScreen(Screen newScreen) {
        for (FormField f : newScreen.fields) {
            if (f.type.equals("cellWithSwitch")) {
                f.text = "Y";

                FieldOption option = new FieldOption();
                option.field = f;
                option.name = "Y";
                option.value = "Y";
                option.text = "Y";
                f.options.add(option);
            }
        }

        // The views must exist before the add button listener and the prefill below, because both
        // read f.view and the footer fields.
        super.bindScreen(newScreen);

        addButtonField = FormField.getFieldByName(newScreen.footerFields, "addButton");
        if (addButtonField != null) {
            addButtonField.setOnActionListener(new FieldConsumer() {
                @Override
                public void bind(FormField field) {
                    submitForm();
                }
            });
        }

        // Handle pre-filling
        if (prefilledValues != null && prefilledValues.size() > 0) {
            for (FormField f : newScreen.fields) {
                if (!prefilledValues.containsKey(f.name)) {
                    continue;
                }

                // Only text fields and switches are prefilled. Other view types are skipped even
                // when a key matches.
                if (f.view instanceof FormFieldView) {
                    ((FormFieldView) f.view).setTextValue(prefilledValues.get(f.name));
                } else if (f.view instanceof SwitchFieldView) {
                    // The match is exact and case-sensitive. Only "YES" or "Y" turn the switch on,
                    // so "yes", "true" or a null entry do not.
                    if ("YES".equals(prefilledValues.get(f.name)) ||
                            "Y".equals(prefilledValues.get(f.name))) {
                        ((SwitchFieldView) f.view).setChecked(true);
                    } else {
                        ((SwitchFieldView) f.view).setChecked(false);
                    }
                }
            }

            // A non-empty prefill means an existing item is being edited, so the footer button is
            // relabelled.
            if (addButtonField != null) {
                addButtonField.title = SdkState.baseHelper.getLocalizedString(
                        "Save Treatment");
            }
        }
    }

    /**
     * When there is no add button, validation is skipped and the form is always submitted.
     */
    public void submitForm() {
        if (addButtonField != null) {
            String errorStr = validateFields(addButtonField);
            if (errorStr != null) {
                activity.showErrorBanner(errorStr);
                return;
            }
        }

        HashMap<String, String> fieldValues = new HashMap<>();
        for (FormField f : screen.fields) {
            // Only views that implement FormFieldView contribute a value. Fields whose value is null
            // are left out of the map instead of stored as null.
            if (!(f.view instanceof com.gardafen.members.sdk.utils.FormFieldView)) {
                continue;
            }

            com.gardafen.members.sdk.utils.FormFieldView fieldView = (com.gardafen.members.sdk.utils.FormFieldView) f.view;
            if (fieldView.getFieldValue() != null) {
                fieldValues.put(f.name, (String) fieldView.getFieldValue());
            }
        }

        // Hand the collected values to the screen that opened this form
        Object delegateObj = screen.modalDelegate;
        // Only an AddTreatmentController delegate receives the values. Any other delegate gets
        // nothing, but the modal still closes.
        if (delegateObj != null && delegateObj instanceof AddTreatmentController) {
            ((AddTreatmentController) delegateObj).buildTreatmentField(fieldValues);
        }

        activity.navigationController.hideModal(true);

        // The prefill is cleared after submit, so the next bind of this controller does not reuse
        // stale values.
        if (prefilledValues != null) {
            prefilledValues.clear();
        }
    }
}
