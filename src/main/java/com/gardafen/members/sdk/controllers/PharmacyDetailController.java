/*
 * Shows one pharmacy chosen from a list and builds the request that saves it. fillFields takes
 * selectedData from screen_data, parses it with PharmacyListController.parsePharmacy and writes
 * name, address, phone, fax and the 24-hour flag into named fields. onShow removes the same
 * pharmacy from the first PharmacyListController on the navigation stack. buildRequestParams
 * replaces the base parameters with the member ids plus the pharmacy flattened by
 * buildPharmacyParams.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.PharmacyLocation;
import com.gardafen.members.sdk.model.Screen;

import java.util.HashMap;

import org.json.JSONObject;

public final class PharmacyDetailController extends ScreenController {
    /**
     * Set by fillFields and read later by onShow and buildRequestParams, so those two rely on
     * fillFields having run first.
     */
    private JSONObject selectedData;

    /**
     * A null pharmacy gives an empty map; keys missing from the JSON are stored with null values
     * through opt.
     */
    public static HashMap<String, Object> buildPharmacyParams(JSONObject ph) {
        HashMap<String, Object> result = new HashMap<>();
        if (ph == null) {
            return result;
        }
        JSONObject address = ph.optJSONObject("address");
        if (address != null) {
            result.put("Address|AddressLine1", address.opt("address_line1"));
            result.put("Address|City", address.opt("city"));
            result.put("Address|State", address.opt("state_province"));
            result.put("Address|ZipCode", address.opt("postal"));
            result.put("party_address_id", address.opt("party_address_id"));
        }
        JSONObject fax = ph.optJSONObject("work_fax");
        if (fax != null) {
            // Fax and phone numbers are stored as area code followed directly by the number, with
            // no separators.
            result.put("PrimaryFax", fax.optString("area_code") + fax.optString("phone_number"));
        }
        JSONObject phone = ph.optJSONObject("work_phone");
        if (phone != null) {
            result.put("PrimaryPhone", phone.optString("area_code") + phone.optString("phone_number"));
            result.put("party_phone_fax_id", phone.opt("party_phone_fax_id"));
        }
        result.put("StoreName", ph.opt("pharmacy_nm"));
        result.put("member_pharmacy_relation_id", ph.opt("member_pharmacy_relation_id"));
        result.put("ncpdp_id", ph.opt("ncpdp_id"));
        result.put("isBranded", ph.opt("isBranded"));
        result.put("pharmacy_id", ph.opt("pharmacy_id"));
        result.put("twenty_four_hour_flg", ph.opt("twenty_four_hour_flg"));
        return result;
    }

    @Override
    public void fillFields(Screen screen) {
        Object temp = screen.data.get("screen_data");
        if (temp != null && (temp instanceof JSONObject)) {
            JSONObject obj = (JSONObject) temp;
            // Reset only when screen_data is a JSONObject; otherwise selectedData keeps any value
            // from an earlier fill.
            selectedData = obj.optJSONObject("selectedData");
            if (this.screen.action != null) {
                // The whole screen_data object becomes the action's data, not only the selected
                // pharmacy.
                this.screen.action.data = obj;
            }
        }
        if (this.selectedData == null) {
            return;
        }
        PharmacyLocation pl = PharmacyListController.parsePharmacy(this.activity, this.selectedData);
        FormField storeNameField = FormField.getFieldByName(screen.fields, "pharmacy_name");
        if (storeNameField != null) {
            storeNameField.text = pl.storeName;
        }
        FormField addressField = FormField.getFieldByName(screen.fields, "pharmacy_details");
        if (addressField != null) {
            addressField.text = pl.addressStringRaw;
        }
        FormField phoneBtn = FormField.getFieldByName(screen.fields, "pharmacy_phone_button");
        if (phoneBtn != null) {
            phoneBtn.title = pl.formattedPhoneNumber;
            if (phoneBtn.action != null) {
                // The phone action's value is set to the displayed formatted number, which stays
                // empty if parsePharmacy could not format one.
                phoneBtn.action.value = phoneBtn.title;
            }
        }
        FormField faxBtn = FormField.getFieldByName(screen.fields, "pharmacy_fax_button");
        if (faxBtn != null) {
            // Without a formatted fax number the button is flagged to be ignored and keeps its
            // configured title.
            if (pl.formattedFaxNumber.isEmpty()) {
                faxBtn.params.add("TDFieldOptionIgnore");
            } else {
                faxBtn.title = pl.formattedFaxNumber;
            }
        }
        FormField hrField = FormField.getFieldByName(screen.fields, "pharmacy_twenty_four_hour");
        if (hrField != null) {
            if (pl.is24hr) {
                hrField.text = "Y";
            } else {
                hrField.text = "N";
            }
        }
        super.fillFields(screen);
    }

    @Override
    public void onShow(ScreenResponse response) {
        super.onShow(response);
        // Only the first PharmacyListController found on the stack is updated; if none is present
        // nothing is removed.
        for (ScreenController controller : navigationController.screenStack) {
            if (controller instanceof PharmacyListController) {
                ((PharmacyListController) controller).removePharmacy(selectedData);
                break;
            }
        }
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams params = super.buildRequestParams();
        Object logged_in_member_id = params.params.get("logged_in_member_id");
        Object member_id = params.params.get("member_id");
        // The base map is discarded, so only the two member ids and selectedData are sent; an id
        // absent from the base params is sent as null.
        params.params = new HashMap<>();
        params.params.put("logged_in_member_id", logged_in_member_id);
        params.params.put("member_id", member_id);
        params.params.put("selectedData", buildPharmacyParams(this.selectedData));
        return params;
    }
}
