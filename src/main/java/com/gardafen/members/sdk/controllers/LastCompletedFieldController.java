/*
 * Replaces the title of the field named last_completed_field with a localized "Last Completed
 * Date" label built from its field_data, and then hands the screen to the base binding.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.utils.AppUtils;

import org.json.JSONObject;

/**
 * Set title based on last completed date
 */
public final class LastCompletedFieldController extends ScreenController {
    @Override
    public void onScreenBound(Screen s) {
        FormField completedField = FormField.getFieldByName(s.fields, "last_completed_field");

        // fetch the data we are replacing the content with
        if (completedField != null) {
            Object obj = completedField.data.get("field_data");
            if (obj != null && obj instanceof JSONObject) {
                JSONObject fieldData = (JSONObject) obj;
                // optString returns "" when the key is absent, so the empty check below leaves the
                // existing title unchanged in that case.
                String dateString = fieldData.optString("completed_at_date");
                if (dateString != null && !dateString.isEmpty()) {
                    completedField.title = SdkState.baseHelper.getLocalizedString("Last Completed Date: %s",
                            AppUtils.formatDateWithTimezone(null, dateString));
                }
            }
        }

        // The base binding runs only after the title has been replaced.
        super.onScreenBound(s);
    }
}
