/*
 * Tunes an appointment-time form screen. When the form attaches, it presets the
 * communication_method options to VIDEO or PHONE from a phone_only request flag, and locks the
 * field in the phone-only case. Validation adds a check after the superclass's own: all
 * requested_dates date-time fields together must hold exactly three distinct values. Collected
 * values gain delivery keys derived from the chosen communication method. Date-time fields are
 * restored only once filled, and submitting collapses an open nav bar overlay first.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.DateTimeFieldView;
import com.gardafen.members.sdk.views.FormFieldView;

import java.util.HashSet;
import java.util.Set;

public final class AppointmentTimeController extends ScreenController {

    /**
     * Cached error text, where empty means not yet resolved; once getTimeErrorMessage fills it,
     * later changes to screen data no longer replace it.
     */
    private String timeErrorMessage = "";

    /**
     * Picks the first non-empty source: the screen's alternative_time_error_text, then the
     * localized default. The screen-reader prefix is added only to the returned copy, never to the
     * cache.
     */
    private String getTimeErrorMessage() {
        if (timeErrorMessage.isEmpty() && screen.data.containsKey("alternative_time_error_text") && !screen.data.get("alternative_time_error_text").toString().isEmpty()) {
            timeErrorMessage = (String) screen.data.get("alternative_time_error_text");
        }
        if (timeErrorMessage.isEmpty()) {
            timeErrorMessage = SdkState.baseHelper.getLocalizedString("Selected appointment times must be unique");
        }
        if (SdkState.isScreenReaderOn()) {
            // With a screen reader on, the returned text carries the "1 of 1" prefix while the
            // cached text stays unwrapped.
            return SdkState.baseHelper.getLocalizedString("1 of 1: %s", timeErrorMessage);
        }
        return timeErrorMessage;
    }

    @Override
    public void onFormAttached(Screen screen) {
        for (FormField field : screen.fields) {
            if (field.name.equals("communication_method")) {
                // The lock is cleared on every attach and added back only in the phone_only
                // branch, so a lock left by an earlier attach does not carry over.
                if (field.params != null && field.params.contains("TDFieldOptionLocked")) {
                    field.params.remove("TDFieldOptionLocked");
                }
                // Only a Boolean true locks to phone; a missing key, false, or a non-Boolean value
                // such as the string "true" takes the VIDEO branch instead.
                if (requestParams.params.containsKey("phone_only") && requestParams.params.get("phone_only") instanceof Boolean && (Boolean) requestParams.params.get("phone_only")) {
                    for (FieldOption option : field.options) {
                        // Option names are matched in upper case, so "Video" and "video" both
                        // count; options with any other name keep their selection.
                        if (option.name.toUpperCase().equals("VIDEO")) {
                            option.selected = false;
                        }
                        else if (option.name.toUpperCase().equals("PHONE")) {
                            option.selected = true;
                        }
                    }
                    // The lock is added after the selection is set, keeping PHONE as the fixed
                    // choice.
                    field.params.add("TDFieldOptionLocked");
                }
                else {
                    for (FieldOption option : field.options) {
                        if (option.name.toUpperCase().equals("VIDEO")) {
                            option.selected = true;
                        }
                        else if (option.name.toUpperCase().equals("PHONE")) {
                            option.selected = false;
                        }
                    }
                }
            }
        }
        // The superclass attaches only after the options and lock are adjusted; the loop that
        // follows runs after it because it works on field.view.
        super.onFormAttached(screen);
        for (FormField field : screen.fields) {
            // Only a locked communication_method field loses its down arrow, so it no longer looks
            // choosable.
            if (field.name.equals("communication_method")  && field.params.contains("TDFieldOptionLocked")) {
                ((FormFieldView) field.view).removeDownArrow();
            }
        }
    }
    @Override
    public String getValidationError(FormField field) {
        // A field-level error from the superclass wins; the uniqueness check runs only when that
        // passes.
        String fieldError =  super.getValidationError(field);
        if (fieldError != null) {
            return fieldError;
        }
        // The check spans every requested_dates field whose view is a DateTimeFieldView, not just
        // the field being validated; equal values collapse in the set, and non-String values are
        // skipped.
        Set<String> uniqueTimes = new HashSet<String>();
        for (FormField timeField : screen.fields) {
            if (timeField.name.contains("requested_dates.") && fieldViews.containsKey(timeField.name) && fieldViews.get(timeField.name) instanceof DateTimeFieldView) {
                DateTimeFieldView timeView = (DateTimeFieldView) fieldViews.get(timeField.name);
                if (timeView.getFieldValue() instanceof String) {
                    uniqueTimes.add((String) timeView.getFieldValue());
                }
            }

        }
        // Example: values "10:00", "10:00" and "11:00" give a set of size 2, so the error is
        // returned; an unset picker or a fourth distinct value also moves the size off 3.
        return uniqueTimes.size() == 3 ? null : getTimeErrorMessage();
    }

    @Override
    public void onSubmit(ScreenResponse response) {
        // The overlay is collapsed before the superclass handles the submit.
        if (activity.navigationController.getNavBarOverlay().isOpen()) {
            activity.navigationController.getNavBarOverlay().collapse();
        }
        super.onSubmit(response);
    }


    @Override
    public void restoreSelection(FormField field) {
        // date-time fields are only restored once the picker is filled
        if (!field.type.equals("formDateTimePicker")) {
            super.restoreSelection(field);
        }
        else {
            // An unfilled picker is skipped entirely, so nothing is restored into it.
            if (((DateTimeFieldView) field.view).isFilled()) {
                super.restoreSelection(field);
            }
        }
    }


    @Override
    public RequestParams collectValues() {
        RequestParams values = super.collectValues();
        // Add mode_of_delivery and method_of_delivery fields based on communication_method field value
        if (values.params.containsKey("communication_method") && !values.params.get("communication_method").toString().isEmpty()) {
            values.params.put("mode_of_delivery", "Scheduled");
            values.params.put("method_of_delivery", values.params.get("communication_method").toString());
        }
        return values;

    }

}
