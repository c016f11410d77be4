package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;

/**
 * Prepares the booking summary fields from the values collected earlier in the flow before the
 * screen is bound.
 */
public final class BookingFormController extends ScreenController {
    @Override
    public void onBind(Screen screen) {
        FormField costField = FormField.getFieldByName(screen.hiddenFields, "cost");
        // A missing or unparsable cost counts as 0, which hides the card title below.
        float cost = 0;
        if(costField != null && !costField.text.isEmpty()) {
            try {
                cost = Float.parseFloat(costField.text);
            }
            catch(Exception e) {
                cost = 0;
            }
        }

        for(FormField field : screen.fields) {
            Object valueObj = currentValues.data.get(field.name);

            if(field.name.equals("tmp_card_number")) {
                // Restores the real key for a card field renamed to tmp_card_number on an earlier
                // bind, so the masking below applies again.
                field.name = "cc_info.masked_card_number";
            }

            if(field.name.equals("number") || field.name.equals("phone_number")) {
                // Order matters: both numbers joined with " & ", then the participant's number
                // only, then other_phone_number, then the member's own number.
                if(currentValues.data.containsKey("phone_number") && currentValues.data.containsKey("additional_participants.0.phone_number")) {
                    valueObj = currentValues.data.get("phone_number") + " & " + currentValues.data.get("additional_participants.0.phone_number");
                }
                else if(currentValues.data.containsKey("phone_number") == false && currentValues.data.containsKey("additional_participants.0.phone_number")) {
                    valueObj = currentValues.data.get("additional_participants.0.phone_number");
                }
                else if(currentValues.data.containsKey("other_phone_number")) {
                    valueObj = currentValues.data.get("other_phone_number");
                }
                else if(currentValues.data.containsKey("phone_number")) {
                    valueObj = currentValues.data.get("phone_number");
                }
            }

            if(field.name.equals("request_date")) {
                if(currentValues.data.containsKey("mode") && currentValues.data.get("mode").equals("OND")) {
                    field.text = SdkState.baseHelper.localize("As soon as possible");
                }
            }

            if(field.name.equals("email")) {
                if(currentValues.data.containsKey("mode") && currentValues.data.get("mode").equals("OND")) {
                    // For mode OND the email field is marked to be ignored; in any other mode the
                    // mark is removed, so rebinding stays consistent.
                    field.params.add("TDFieldOptionIgnore");
                }
                else {
                    if(field.params.contains("TDFieldOptionIgnore")) {
                        field.params.remove("TDFieldOptionIgnore");
                    }
                }

                if(currentValues.data.containsKey("email_notification_other")) {
                    Object val = currentValues.data.get("email_notification_other");
                    if(val instanceof String) {
                        field.text = (String)val;
                    }
                }
            }

            if(field.name.contains("masked_card_number")) {
                if(cost > 0) {
                    if(currentValues.data.containsKey("paypal_token") && !currentValues.data.get("paypal_token").toString().isEmpty()) {
                        // Paypal payment
                        valueObj = "Paypal";
                    }
                    else {
                        // Formatting for non-Paypal
                        if(valueObj != null && !valueObj.toString().contains("XX") && valueObj.toString().length() > 4) {
                            int length = valueObj.toString().length();
                            valueObj = "XXXX" + valueObj.toString().substring(length - 4, length);
                            field.name = "tmp_card_number";
                        }
                    }
                }
                else {
                    field.title = "";
                }
            }

            if(valueObj != null && valueObj instanceof String) {
                field.text = (String)valueObj;
            }
        }

        super.onBind(screen);
    }

    // Use for removing values not needed for api post
    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        // The display placeholders "As soon as possible" and "Next Available" are removed before
        // posting so the server does not receive them as values.
        if(params.data.containsKey("request_date") && params.data.get("request_date").toString().equals("As soon as possible")) {
            params.data.remove("request_date");
        }
        if(params.data.containsKey("provider_id") && params.data.get("provider_id").toString().equals("Next Available")) {
            params.data.remove("provider_id");
        }
        return params;
    }
}
