/*
 * Lists a member's saved pharmacies and parses pharmacy JSON shared with the detail screen.
 * getListData reads the "pharmacies" array from screen_data. buildRowData parses it into a
 * PharmacyLocation list and creates one row per pharmacy, with an accessibility label when a
 * screen reader is on. The add button pushes the PharmacyAddSearch screen with this controller as
 * its delegate. removePharmacy drops a pharmacy from the list after it is chosen on the detail
 * screen.
 */
package com.gardafen.members.sdk.controllers;

import android.content.Context;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.PharmacyLocation;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PharmacyListController extends RowListController {
    /**
     * The parsed pharmacies behind the current rows, in array order; hasMoreRows and
     * removePharmacy both read it.
     */
    private ArrayList<PharmacyLocation> pharmacies = new ArrayList<>();

    /**
     * Missing keys become empty strings through optString; the context parameter is not used by
     * this method.
     */
    public static PharmacyLocation parsePharmacy(Context context, JSONObject obj) {
        PharmacyLocation location = new PharmacyLocation();
        location.rawData = obj;
        location.storeName = obj.optString("pharmacy_nm");
        JSONObject address = obj.optJSONObject("address");
        if (address != null) {
            location.addressLine1 = address.optString("address_line1");
            location.addressLine2 = address.optString("address_line2");
            location.city = address.optString("city");
            location.state = address.optString("state_province");
            location.zip = address.optString("postal");
        }
        // Built even when there is no address object, e.g. "1 Main St\nSpringfield, ST 12345";
        // address_line2 is parsed but left out of this string.
        location.addressStringRaw = location.addressLine1 + "\n" +
            location.city + ", " + location.state + " " + location.zip;
        location.addressString.append(location.addressStringRaw);
        // Only the exact string "Y" counts as 24-hour.
        location.is24hr = obj.optString("twenty_four_hour_flg").equals("Y");
        JSONObject phone = obj.optJSONObject("work_phone");
        if (phone != null) {
            String npa = phone.optString("area_code");
            String nxx = phone.optString("phone_number");
            location.primaryPhone = npa + nxx;
            // The number part must be longer than four characters, and it is split after its third
            // character, e.g. area "212" and number "5550123" give "(212) 555-0123"; shorter
            // numbers leave formattedPhoneNumber unset.
            if (!location.primaryPhone.isEmpty() && nxx.length() > 4) {
                location.formattedPhoneNumber = "(" + npa + ") " +
                    nxx.substring(0, 3) + "-" +
                    nxx.substring(3, nxx.length());
            }
        }
        JSONObject fax = obj.optJSONObject("work_fax");
        if (fax != null) {
            String npa = fax.optString("area_code");
            String nxx = fax.optString("phone_number");
            location.primaryPhone = npa + nxx;
            if (!location.primaryPhone.isEmpty() && nxx.length() > 4) {
                location.formattedFaxNumber = "(" + npa + ") " +
                    nxx.substring(0, 3) + "-" +
                    nxx.substring(3, nxx.length());
            }
        }
        location.ncpdp_id = obj.optString("ncpdp_id");
        location.pharmacy_id = obj.optString("pharmacy_id");
        return location;
    }

    @Override
    public void reloadScreen() {
        // Reloads by this screen's own name.
        reloadScreen(this.screen.name);
    }

    /**
     * Clears the target list first, so it always ends up holding just the parsed array; null data
     * leaves it empty and entries that are not objects are skipped.
     */
    public static void parsePharmacyList(Context context, JSONArray data, ArrayList<PharmacyLocation> into) {
        into.clear();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            into.add(
                parsePharmacy(context, obj)
            );
        }
    }

    @Override
    public String getAddButtonTitle() {
        // A string "footer_text" in the screen data overrides the localized default title.
        Object title = AppUtils.getScreenDataValue(this.screen, "footer_text");
        if (title instanceof String) {
            return (String) title;
        }
        return SdkState.baseHelper.getLocalizedString("Add a Pharmacy");
    }

    @Override
    public JSONArray getListData() {
        if (!screen.data.containsKey("screen_data")) {
            return null;
        }
        Object temp = screen.data.get("screen_data");
        if (!(temp instanceof JSONObject)) {
            return null;
        }
        return ((JSONObject) temp).optJSONArray("pharmacies");
    }

    @Override
    public boolean hasMoreRows() {
        // True only when the parsed list is larger than pageSize, so a list exactly pageSize long
        // reports no more rows.
        return pharmacies.size() > pageSize;
    }

    @Override
    public String getEmptyTitle(boolean dataEmpty) {
        // On the PharmacyList screen the title depends on whether there is data; other screens use
        // the base title.
        if (screen.name.equals("PharmacyList")) {
            if (dataEmpty) {
                return SdkState.baseHelper.getLocalizedString("You have no saved pharmacies");
            } else {
                return SdkState.baseHelper.getLocalizedString("Your pharmacies");
            }
        }
        return super.getEmptyTitle(dataEmpty);
    }

    @Override
    public void onAddClicked() {
        Screen addScreen = SdkState.sessionManager.findScreenByName("PharmacyAddSearch");
        // If no PharmacyAddSearch screen is configured, the tap does nothing.
        if (addScreen == null) {
            return;
        }
        // The new screen gets this controller as its delegate and shares its requestParams, so the
        // search screen can report back and send the same member parameters.
        addScreen.delegate = this;
        ScreenController sc = this.activity.createControllerByName(addScreen.osController);
        sc.screen = addScreen;
        sc.requestParams = this.requestParams;
        this.navigationController.pushScreen(sc, true);
    }

    @Override
    public void buildRowData() {
        parsePharmacyList(activity, listData, pharmacies);
        rows.clear();

        for (PharmacyLocation pharmacy : pharmacies) {
            TableRowData row = new TableRowData(pharmacy.storeName, pharmacy.addressString, pharmacy.rawData, this);
            row.is24hr = pharmacy.is24hr;
            // The accessibility label is built only while a screen reader is on, and a sentence is
            // added for 24-hour locations.
            if (SdkState.isScreenReaderOn()) {
                row.accessibilityLabel = pharmacy.storeName +
                ", " + pharmacy.addressString + ". " + SdkState.baseHelper.getLocalizedString("Distance: ") +
                row.rightLabel;
                if (row.is24hr) {
                    row.accessibilityLabel += ". " + SdkState.baseHelper.getLocalizedString("Twenty four hour location.");
                }
            }
            rows.add(row);
        }
    }

    public void removePharmacy(JSONObject params) {
        // listData is re-read from the screen before the null check, so it is refreshed even when
        // there is nothing to remove.
        this.listData = this.getListData();
        if (params == null) {
            return;
        }
        String ncpdp = params.optString("ncpdp_id");
        String pID = params.optString("pharmacy_id");
        for (PharmacyLocation obj : pharmacies) {
            // A pharmacy matches when either its NCPDP id or its pharmacy id equals the given one,
            // ignoring case.
            if (
                obj.ncpdp_id.equalsIgnoreCase(ncpdp) ||
                obj.pharmacy_id.equalsIgnoreCase(pID)
            ) {
                // The loop breaks right after removing, so iteration never continues over the
                // modified list and at most one pharmacy is removed.
                pharmacies.remove(obj);
                rows.clear();
                for (PharmacyLocation pharmacy : pharmacies) {
                    rows.add(new TableRowData(pharmacy.storeName, pharmacy.addressString, pharmacy.rawData, this));
                }
                // Rows are rebuilt from the remaining pharmacies, then refreshThen runs
                // reloadScreen.
                this.refreshThen(this::reloadScreen);
                break;
            }
        }
        // Checked after the loop, so an empty list switches the title to the empty-state text even
        // when no match was removed.
        if (pharmacies.size() == 0 && this.titleLabel != null) {
            this.titleLabel.setText(getEmptyTitle(true));
        }
    }
}
