/*
 * Lets a user point the API at another server. The environment menu gives either a full server
 * value or one of three "Other" options, each resolved from its own text field. handleAction
 * routes "switchServer" to applySelectedServer. That method stores the choice, resets cached state
 * and logs out only when the choice differs from GardafenAPI.serverUrl, and it always pops the
 * screen.
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.FormFieldView;

public final class ServerSwitchController extends ScreenController {
    private void applySelectedServer() {
        View menuField = this.fieldViews.get("environment");
        if (menuField != null && menuField instanceof com.gardafen.members.sdk.utils.FormFieldView) {
            String server = ((com.gardafen.members.sdk.utils.FormFieldView)menuField).getFieldValue().toString();
            // The menu is read through the utils FormFieldView, while the custom fields use the
            // views FormFieldView. When the matching custom field is absent, server keeps the menu
            // value.
            if (server.equals("Other")) {
                View customField = this.fieldViews.get("other_server");
                if (customField != null && customField instanceof FormFieldView) {
                    server = ((FormFieldView)customField).getFieldValue();
                }
            } else if (server.equals("Other-Cervalis")) {
                View customField = this.fieldViews.get("other_cervalis_server");
                if (customField != null && customField instanceof FormFieldView) {
                    server = "https://mobile-api-" + ((FormFieldView)customField).getFieldValue() + ".vendor.example/";
                }
            } else if (server.equals("Other-Cervalis-VPN")) {
                View vpnField = this.fieldViews.get("other_cervalis_vpn_server");
                if (vpnField != null && vpnField instanceof FormFieldView) {
                    server = "https://" + ((FormFieldView)vpnField).getFieldValue() + "-mobile-api.dev.us3.vendor.example/";
                }
            }

            // Switching servers drops cached screen data so it is fetched again from the new host
            if (!server.equals(GardafenAPI.serverUrl)) {
                // Picking the current server again resets nothing. Otherwise the URL is saved in
                // memory and in prefs, the tracker is dropped, both retrieval timestamps are set
                // to -1, and logOut is called with false.
                GardafenAPI.serverUrl = server;
                SdkState.putStringPref("pref_server", server);
                SdkState.piwikTracker = null;
                SdkState.putLongPref("pref_last_screens_retrieval", -1L);
                SdkState.putLongPref("pref_last_screens_logged_in__retrieval", -1L);
                this.activity.logOut(false);
            }
        }

        this.activity.navigationController.popScreen(true, false, null);
    }

    @Override
    public void prepareScreen(Screen screen) {
        FormField field = FormField.getFieldByName(screen.fields, "currentServer");
        if (field != null) {
            // Shows the server in use before super.prepareScreen builds the screen from its
            // fields.
            field.title = "Current Server: " + GardafenAPI.serverUrl;
        }

        super.prepareScreen(screen);
    }

    @Override
    public void handleAction(String target) {
        if (target.equals("switchServer")) {
            this.applySelectedServer();
        } else {
            super.handleAction(target);
        }
    }
}
