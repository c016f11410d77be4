/*
 * Prepares a booking form before it is shown, then trims what it posts. onBind reads a hidden cost
 * value and walks each visible field, taking a display value from the request parameters and
 * adjusting the field's name, text, title or option flags. It then hands the edited screen to the
 * base binding. getRequestParams takes the base class's parameters and drops placeholder values
 * for the request date and provider.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;

public final class BookingFormController extends ScreenController {
    @Override
    public void onBind(Screen screen) {
        // Cost decides later whether the card row shows digits, a PayPal label, or a blank title.
        FormField costField = FormField.getFieldByName(screen.hiddenFields, "cost");
        // Cost stays 0 when the hidden field is missing or empty, or its text does not parse; for
        // example "abc" gives 0.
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
            // The default value is looked up under the field's name before any renaming below.
            Object valueObj = requestParams.params.get(field.name);

            // A field renamed after masking on an earlier bind is mapped back here, so the
            // masked-card check below matches it again.
            if(field.name.equals("tmp_card_number")) {
                field.name = "cc_info.masked_card_number";
            }

            // The order is: both primary and participant numbers, "555" and "777", give "555 &
            // 777"; only the participant number uses it; otherwise other_phone_number wins over
            // phone_number; with none of these the value keyed by the field name is kept.
            if(field.name.equals("number") || field.name.equals("phone_number")) {
                if(requestParams.params.containsKey("phone_number") && requestParams.params.containsKey("additional_participants.0.phone_number")) {
                    valueObj = requestParams.params.get("phone_number") + " & " + requestParams.params.get("additional_participants.0.phone_number");
                }
                else if(requestParams.params.containsKey("phone_number") == false && requestParams.params.containsKey("additional_participants.0.phone_number")) {
                    valueObj = requestParams.params.get("additional_participants.0.phone_number");
                }
                else if(requestParams.params.containsKey("other_phone_number")) {
                    valueObj = requestParams.params.get("other_phone_number");
                }
                else if(requestParams.params.containsKey("phone_number")) {
                    valueObj = requestParams.params.get("phone_number");
                }
            }

            if(field.name.equals("request_date")) {
                // The localized placeholder set here is removed again by getRequestParams. A
                // String request_date parameter still overwrites it at the end of the loop.
                if(requestParams.params.containsKey("mode") && requestParams.params.get("mode").equals("OND")) {
                    field.text = SdkState.baseHelper.getLocalizedString("As soon as possible");
                }
            }

            if(field.name.equals("email")) {
                // The ignore flag is removed outside OND mode, so a flag left from an earlier bind
                // does not stay.
                if(requestParams.params.containsKey("mode") && requestParams.params.get("mode").equals("OND")) {
                    field.params.add("TDFieldOptionIgnore");
                }
                else {
                    if(field.params.contains("TDFieldOptionIgnore")) {
                        field.params.remove("TDFieldOptionIgnore");
                    }
                }

                // A String email_notification_other sets the text, but a String parameter under
                // the field's own name replaces it at the end of the loop.
                if(requestParams.params.containsKey("email_notification_other")) {
                    Object val = requestParams.params.get("email_notification_other");
                    if(val instanceof String) {
                        field.text = (String)val;
                    }
                }
            }

            // A contains check matches the prefixed name restored above.
            if(field.name.contains("masked_card_number")) {
                if(cost > 0) {
                    // A non-empty PayPal token shows "Paypal" instead of card digits.
                    if(requestParams.params.containsKey("paypal_token") && !requestParams.params.get("paypal_token").toString().isEmpty()) {
                        // Paypal payment
                        valueObj = "Paypal";
                    }
                    else {
                        // Formatting for non-Paypal
                        if(valueObj != null && !valueObj.toString().contains("XX") && valueObj.toString().length() > 4) {
                            // For example "4111111111111111" becomes "XXXX1111". Values that
                            // already contain "XX", or have 4 or fewer characters, are left as
                            // they are. The new name lasts until the next bind maps it back.
                            int length = valueObj.toString().length();
                            valueObj = "XXXX" + valueObj.toString().substring(length - 4, length);
                            field.name = "tmp_card_number";
                        }
                    }
                }
                else {
                    // A zero or unparsable cost blanks the card row's title.
                    field.title = "";
                }
            }

            // Only String values replace the text; a missing or non-String value keeps the
            // existing text.
            if(valueObj != null && valueObj instanceof String) {
                field.text = (String)valueObj;
            }
        }

        // Base binding runs last so it sees every edit made above.
        super.onBind(screen);
    }

    // Use for removing values not needed for api post
    @Override
    public RequestParams getRequestParams() {
        // Both the English and the localized placeholder are checked, because onBind sets the
        // localized one.
        RequestParams params = super.getRequestParams();
        if(params.params.containsKey("request_date") && (params.params.get("request_date").toString().equals("As soon as possible")
                || params.params.get("request_date").toString().equals(SdkState.baseHelper.getLocalizedString("As soon as possible")))) {
            params.params.remove("request_date");
        }
        // The "Next Available" choice is left out of the post rather than sent as a provider ID.
        if(params.params.containsKey("provider_id") && params.params.get("provider_id").toString().equals("Next Available")) {
            params.params.remove("provider_id");
        }
        return params;
    }
}
