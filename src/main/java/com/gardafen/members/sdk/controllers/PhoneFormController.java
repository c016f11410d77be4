/*
 * Prefills a contact form from data the screen carries, and returns to the previous screen after
 * submitting. buildRequest splits the phone number into an area code and the remaining digits
 * before sending.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class PhoneFormController extends ScreenController {
    @Override
    public void prepareScreen(Screen screen) {
        JSONObject selected = null;
        Object screenData = screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            selected = ((JSONObject)screenData).optJSONObject("selectedData");
        }

        // This runs before super.prepareScreen, so the fields it receives already hold the
        // prefilled text. optString returns an empty string for a missing key, so a selectedData
        // without last_nm blanks that field. The phone field takes its value from home_phone, and
        // non_member_id is set as a hidden value only when present.
        if (selected != null) {
            for (FormField field : screen.fields) {
                if (field.name.equals("first_nm")) {
                    field.text = selected.optString("first_nm");
                }

                if (field.name.equals("last_nm")) {
                    field.text = selected.optString("last_nm");
                }

                if (field.name.equals("phone_number")) {
                    field.text = selected.optString("home_phone");
                }
            }

            if (selected.has("non_member_id")) {
                HashMap<String, String> hiddenValues = new HashMap<>();
                hiddenValues.put("non_member_id", selected.optString("non_member_id"));
                this.setHiddenFieldValues(hiddenValues);
            }
        }

        super.prepareScreen(screen);
    }

    @Override
    public void onSubmit(ScreenResponse response) {
        super.onSubmit(response);
        this.activity.navigationController.popScreen(true, false, null);
    }

    @Override
    public RequestParams buildRequest() {
        RequestParams result = super.buildRequest();
        Object phoneNumber = result.params.get("phone_number");
        if (phoneNumber != null && phoneNumber instanceof String) {
            String strippedDigits = AppUtils.stripPhoneFormatting((String)phoneNumber);
            // Splits the number into a three digit area code and the rest
            if (strippedDigits.length() >= 10) {
                // With stripped digits "5551234567", area_code becomes "555" and phone_number
                // becomes "1234567". Fewer than ten digits leave phone_number as built.
                String areaCode = strippedDigits.substring(0, 3);
                String subscriberNumber = strippedDigits.substring(3);
                result.params.put("area_code", areaCode);
                result.params.put("phone_number", subscriberNumber);
            }
        }

        return result;
    }
}
