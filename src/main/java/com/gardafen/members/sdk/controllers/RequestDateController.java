/*
 * Configures the request date picker and adds a mode to the outgoing request. fillFields keeps the
 * request_date field's view when it is a date picker, sets its time interval from the hidden
 * schedule_delay field and applies its default date. buildRequestParams picks the mode from the
 * picker's text and copies request_date to request_dt.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.FormFieldView;

/*
Uses the date picker of the request_date field and sends the request mode
together with the chosen request date.
*/
public final class RequestDateController extends ScreenController {
    /**
     * Stays null when request_date is missing, has no FormFieldView or lacks the date-picker
     * option; fillFields does not clear a picker kept from an earlier call.
     */
    private FormFieldView datePicker;

    @Override
    public void fillFields(Screen screen) {
        // The base call comes first because it creates the field views that pickerModel.view
        // refers to.
        super.fillFields(screen);
        FormField pickerModel = FormField.getFieldByName(screen.fields, "request_date");
        if (pickerModel != null) {
            if (pickerModel.view != null && (pickerModel.view instanceof FormFieldView) &&
                    pickerModel.params.contains("TDFieldOptionDatePicker")) {
                this.datePicker = ((FormFieldView) pickerModel.view);
            }
        }
        if (this.datePicker == null) {
            return;
        }
        FormField pickerDelayModel = FormField.getFieldByName(screen.hiddenFields, "schedule_delay");
        if (pickerDelayModel != null) {
            String delay = pickerDelayModel.text;
            try {
                float dl = Float.parseFloat(delay);
                this.datePicker.setTimeInterval(dl);
            } catch (Exception e) {
                // an invalid delay keeps the current interval
            }
            // The default date is applied only when a schedule_delay field exists, even if its
            // text could not be parsed.
            this.datePicker.applyDefaultDate();
        }
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams params = super.buildRequestParams();
        // Without a picker the base parameters are returned with no mode added.
        if (this.datePicker == null) {
            return params;
        }
        // Only this exact text selects "OND"; any other picker text, including a chosen date,
        // selects "SCH".
        if (this.datePicker.text.equals("As soon as possible")) {
             params.params.put("mode", "OND");
        } else {
            params.params.put("mode", "SCH");
        }
        // The value is copied, so both request_date and request_dt are sent.
        if (params.params.containsKey("request_date")) {
            params.params.put("request_dt", params.params.get("request_date"));
        }
        return params;
    }
}
