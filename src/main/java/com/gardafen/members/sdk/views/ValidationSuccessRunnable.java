/*
 * Runs on the main thread when validation returned no error: hides the error and dropdown icons.
 * With a listener set, it reports the request id with a null error and announces success for
 * accessibility.
 */
package com.gardafen.members.sdk.views;

import android.view.View;

import com.gardafen.members.sdk.SdkState;

class ValidationSuccessRunnable implements Runnable {
    final FieldValidationTask task;

    ValidationSuccessRunnable(FieldValidationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.formField.asyncErrorIcon.hide();
        task.formField.dropdownIcon.setVisibility(View.GONE);
        if (task.formField.asyncListener != null) {
            task.formField.asyncListener.onEventStarted(task.requestId, null);
            task.formField.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Validated Successfully."));
        }
    }
}
