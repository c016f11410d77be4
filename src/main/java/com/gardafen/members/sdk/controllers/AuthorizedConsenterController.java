/*
 * Shows a member's authorized consenters as table rows built from the screen's JSON data, with an
 * optional button that opens the new-consenter screen. getListData pulls the consenter array out
 * of screen_data, and buildRowData turns listData into one row per consenter. getAddButtonTitle
 * and onAddClicked look up the same screen by name, so the button has a title only when that
 * lookup finds the screen.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.tablerows.TableRowData;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AuthorizedConsenterController extends RowListController {

    @Override
    public JSONArray getListData() {
        // Stays null when screen_data is missing or is not a JSONObject; optJSONArray also gives
        // null when the key is absent or is not an array.
        JSONArray a = null;
        if (screen.data.containsKey("screen_data")) {
            Object obj = screen.data.get("screen_data");
            if (obj instanceof JSONObject) {
                a = ((JSONObject) obj).optJSONArray("authorized_consenters");
            }
        }
        return a;
    }

    @Override
    public String getAddButtonTitle() {
        // only show the add button if the new-consenter screen exists
        Screen newScreen = SdkState.sessionManager.findScreenByName("AccountAuthorizedConsenterNew");
        if (newScreen != null) {
            return SdkState.baseHelper.getLocalizedString("Add an authorized consenter");
        } else {
            // An empty title stands for no add button.
            return "";
        }
    }

    @Override
    public void onAddClicked() {
        Screen newScreen = SdkState.sessionManager.findScreenByName("AccountAuthorizedConsenterNew");
        ScreenController c = new VisitRequestController();
        c.screen = newScreen;
        navigationController.pushScreen(c, true);
    }

    /*
        ROW DATA
     */

    @Override
    public void buildRowData() {
        // With no list data the existing rows are kept, not cleared.
        if (listData == null) {
            return;
        }

        // Cleared first so that a rebuild replaces the rows instead of appending duplicates.
        rows.clear();
        for (int i = 0; i < listData.length(); i++) {

            JSONObject consenter = listData.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than producing empty rows.
            if (consenter == null) {
                continue;
            }

            // optString gives "" for a missing key, so a missing first_nm yields a name that
            // starts with a space.
            String fullName = consenter.optString("first_nm") + " " + consenter.optString("last_nm");

            String phoneNumber = consenter.optString("home_phone");

            // The raw consenter object travels with the row, so the row keeps every field and not
            // just the two shown.
            TableRowData rowData = new TableRowData(fullName, phoneNumber, consenter, this);

            rows.add(rowData);
        }
    }

}
