/*
 * Controls a notification-settings screen that can send the user to the system's details page for
 * this app. After the base class builds the fields, three labels are hidden. An action named
 * "gotoPhoneSettings" starts the settings intent, and every other action is passed to the base
 * class. The screen is reloaded each time it is shown.
 */
package com.gardafen.members.sdk.controllers;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Screen;

public final class NotificationSettingsController extends ScreenController {
    @Override
    public void fillFields(Screen screen) {
        // The base call must come first because it creates the views that fieldViews is then
        // searched for; each lookup is null-checked since a screen may not define that field.
        super.fillFields(screen);

        View label = this.fieldViews.get("gotoSettingsLabel");
        View nLabel = this.fieldViews.get("notificationsLabel");
        View desc = this.fieldViews.get("descriptionText");

        if (label != null) {
            label.setVisibility(View.GONE);
        }
        if (nLabel != null) {
            nLabel.setVisibility(View.GONE);
        }
        if (desc != null) {
            desc.setVisibility(View.GONE);
        }
    }

    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI selects this app's own entry in the system app-details settings.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception while starting the activity is discarded, so if no activity can handle the
        // intent the tap simply does nothing.
        try {
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAction(String action) {
        if (action.equals("gotoPhoneSettings")) {
            openAppSettings();
        } else {
            super.onAction(action);
        }
    }

    @Override
    public void onShow(ScreenResponse response) {
        super.onShow(response);
        // reloadScreen follows the base onShow on every show, so contents are requested again each
        // time the screen appears.
        reloadScreen();
    }
}
