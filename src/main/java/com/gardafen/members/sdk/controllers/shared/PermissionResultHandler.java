/*
 * Receives the CALL_PHONE permission result and reuses the intent and action of the
 * CallActionListener that made the request. Only request code 34567 is handled. If the first grant
 * result is PERMISSION_GRANTED, the call starts. Any other result, including an empty array,
 * clears launchingExternal and shows a localized error banner.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.utils.ItemSelectionCallback;

/**
 * Receives the result of the CALL_PHONE permission request
 */
class PermissionResultHandler implements ItemSelectionCallback {
    final CallActionListener callListener;
    final Intent callIntent;

    PermissionResultHandler(CallActionListener callListener, Intent intent) {
        this.callListener = callListener;
        this.callIntent = intent;
    }

    /**
     * Handle the call event or display an error message
     * */
    @Override
    public void onItemSelected(int requestCode, String[] permissions, int[] grantResults) {
        ScreenController controller = this.callListener.controller;
        // The flag is set before the request code is checked, so it stays true for results with
        // other codes.
        controller.activity.launchingExternal = true;

        if (requestCode == 34567) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                controller.startActivityWithAction(this.callIntent, callListener.action);
            } else {
                controller.activity.launchingExternal = false;
                controller.context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Phone permission denied"));
            }
        }
    }
}
