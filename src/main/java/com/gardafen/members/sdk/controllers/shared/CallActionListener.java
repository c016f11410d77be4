/*
 * Places a phone call to the stored number when bind is called for a field. It builds an
 * ACTION_CALL intent with a tel: URI and starts it through the controller with the stored action,
 * but only once CALL_PHONE is granted. Above API 22, if the permission is missing, it registers a
 * PermissionResultHandler that holds this listener and the intent. It then marks the activity as
 * launching externally and requests the permission with code 34567.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.FieldConsumer;

/**
 * Places a phone call to the given number when a field is triggered, asking for the call
 * permission first if needed.
 */
class CallActionListener implements FieldConsumer {
    final ScreenController controller;
    final FieldAction action;
    final String phoneNumber;

    CallActionListener(ScreenController controller, String phoneNumber, FieldAction action) {
        this.controller = controller;
        this.phoneNumber = phoneNumber;
        this.action = action;
    }

    /**
     * Starts the call, or requests the CALL_PHONE permission when it is not granted yet.
     * */
    @Override
    public void bind(FormField field) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        callIntent.setData(Uri.parse("tel:" + phoneNumber));

        if (Build.VERSION.SDK_INT > 22) {
            int res = this.controller.activity.checkSelfPermission(Manifest.permission.CALL_PHONE);
            boolean enabled = res == PackageManager.PERMISSION_GRANTED;

            if (enabled) {
                this.controller.startActivityWithAction(callIntent, action);
            } else {
                // The handler is registered before the request so that the asynchronous result can
                // reach it and start the same intent.
                this.controller.activity.setPermissionCallback(new PermissionResultHandler(this, callIntent));
                this.controller.activity.launchingExternal = true;
                // 34567 must match the request code checked in PermissionResultHandler, or the
                // grant is ignored.
                this.controller.activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 34567);
            }
        } else {
            int res = ContextCompat.checkSelfPermission(this.controller.context, Manifest.permission.CALL_PHONE);
            // Below API 23 a missing grant neither calls nor requests anything, so the trigger has
            // no effect.
            if (res == PackageManager.PERMISSION_GRANTED)
                this.controller.startActivityWithAction(callIntent, action);
        }
    }
}
