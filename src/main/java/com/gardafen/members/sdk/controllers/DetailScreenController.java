/*
 * Copies values from screen_data.detail_data into the screen's fields before the base class lays
 * them out. A field gets its value into text, image or title depending on its type. A
 * formTextLabel marked as a link also gets one link whose text and URL are both the value.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Link;
import com.gardafen.members.sdk.model.Screen;

import org.json.JSONObject;

/*
Fills each field from detail_data, using the field's name as the data key.
Fields without a value are ignored.
*/
public final class DetailScreenController extends ScreenController {
    @Override
    public void fillFields(Screen screen) {
        // When screen_data or detail_data is missing, no field is touched and the base fills the
        // fields as configured.
        Object temp = screen.data.get("screen_data");
        if (temp != null && (temp instanceof JSONObject)) {
            JSONObject obj = (JSONObject) temp;
            JSONObject dData = obj.optJSONObject("detail_data");
            if (dData != null) {
                String data;
                Link lk;
                for (FormField field : screen.fields) {
                    // The ignore option is added first and removed only after a non-empty value is
                    // found, so an empty value leaves the field flagged for the base class.
                    field.params.add("TDFieldOptionIgnore");
                    data = dData.optString(field.name);
                    if (data.isEmpty()) {
                        continue;
                    }
                    field.params.remove("TDFieldOptionIgnore");
                    // Types other than the three handled here lose the ignore flag but receive no
                    // value.
                    if (field.type.equals("formTextLabel")) {
                        field.text = data;
                        if (field.params.contains("TDFieldOptionIsLink")) {
                            // Existing links are cleared so the field ends up with exactly one
                            // link pointing at its own text.
                            field.links.clear();
                            lk = new Link();
                            lk.string = data;
                            lk.url = data;
                            lk.field = field;
                            field.links.add(lk);
                        }
                    } else if (field.type.equals("webImage")) {
                        field.image = data;
                    } else if (field.type.equals("text")) {
                        field.title = data;
                    }
                }
            }
        }
        // Runs after the loop so the base class sees the final ignore flags and values.
        super.fillFields(screen);
    }
}
