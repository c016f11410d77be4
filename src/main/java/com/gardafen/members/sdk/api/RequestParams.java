/*
 * Builds a string-keyed parameter map, plus a source tag, from three inputs: a screen controller's
 * field views, its screen's hidden fields, or a JSON object. addParamsFromViewController walks
 * every field view and handles each value in one of three ways: it stores the value under the
 * field name, spreads a map value into the parameters, or collects treatment JSON into lists.
 * Hidden fields are added afterwards, and only for keys no visible field has filled. copy returns
 * a new map and tag, so keys can be added or removed on the copy without touching the original,
 * though the values themselves are shared.
 */
package com.gardafen.members.sdk.api;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestParams {
    public String sourceTag;
    public HashMap<String, Object> params;

    public RequestParams() {
        sourceTag = "";
        params = new HashMap<>();
    }

    public RequestParams copy() {
        RequestParams p = new RequestParams();
        p.sourceTag = new String(sourceTag); // force copy
        p.params = new HashMap<>(params); // force copy
        return p;
    }

    public void addParamsFromViewController(ScreenController vc) {

        // Entries whose value is not a FormFieldView are skipped.
        for (Map.Entry<?, ?> entry : vc.fieldViews.entrySet()) {

            // check for junk
            if (!(entry.getValue() instanceof FormFieldView)) {
                continue;
            }

            FormField fi = ((FormFieldView) entry.getValue()).getField();
            if (fi == null || fi.view == null) {
                continue;
            }

            // The value is read through the field's own view, which must itself be a
            // FormFieldView.
            Object value = ((FormFieldView) fi.view).getFieldValue();
            if (value != null) {
                // A HashMap value is spread into params and overwrites any keys already there.
                if (value instanceof HashMap) {
                    params.putAll((HashMap)value);
                } else {

                    // For treatment fields, each JSON key maps to a list that gains one element
                    // per field. For example, two treatment fields that both carry "drug" with
                    // values a and b produce "drug" -> [a, b].
                    if ((value instanceof JSONObject) && fi.params.contains("TDFieldOptionIsTreatment")) {
                        try {
                            HashMap<String, Object> map = JsonUtils.toMap((JSONObject) value);
                            for (String key : map.keySet()) {
                                // Whatever was stored earlier under this key must already be a
                                // list, as this branch builds it.
                                if (params.containsKey(key)) {
                                    ArrayList<Object> vals = (ArrayList<Object>) params.get(key);
                                    vals.add(map.get(key));
                                    params.put(key, vals);
                                } else {
                                    ArrayList<Object> vals = new ArrayList<Object>();
                                    vals.add(map.get(key));
                                    params.put(key, vals);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Fields with no name are dropped, and a later field with the same name
                        // overwrites an earlier one.
                        if (fi.name != null) {
                            params.put(fi.name, value);

                            // dup the email field into its confirmation
                            if (fi.name.equals("email_address")) {
                                params.put("email_address_confirmation", value);
                            }
                        }
                    }
                }
            }
        }

        //Hidden fields.
        if (vc.screen.hiddenFields != null)
        {
            for (FormField hf: vc.screen.hiddenFields) {
                Logger.logInfo(this, " addParamsFromBaseViewController: adding hidden field to params: " + hf.name + " : " + hf.text);

                // Hidden fields never override a key already set by a visible field, and a hidden
                // field with no name is skipped.
                if (hf.name != null && params.containsKey(hf.name) == false) {
                    params.put(hf.name, hf.text);
                }
            }
        }
    }

    /**
     * Merges every JSON key into params, overwriting existing keys. A null json is ignored, and a
     * failed conversion leaves params unchanged because putAll runs only after toMap succeeds.
     */
    public void addParams(JSONObject json) {
        if (json != null) {
            try {
                params.putAll(JsonUtils.toMap(json));
            } catch (Exception ex) {
                //Do nothing.
            }
        }
    }
}
