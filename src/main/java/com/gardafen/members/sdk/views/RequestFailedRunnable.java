/*
 * Runs on the main thread when the validation call itself failed: shows asyncOkIcon and stores a
 * generic localized retry message as the field's asyncError. With a listener set, it passes that
 * message with the request id and announces the failure for accessibility.
 */
package com.gardafen.members.sdk.views;

import android.view.View;

import com.gardafen.members.sdk.SdkState;

class RequestFailedRunnable implements Runnable {
    final FieldValidationTask task;

    RequestFailedRunnable(FieldValidationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.formField.asyncOkIcon.setVisibility(View.VISIBLE);
        task.formField.asyncError = SdkState.baseHelper.getLocalizedString("Your request could not be completed. Please try again.");
        if (task.formField.asyncListener != null) {
            task.formField.asyncListener.onEventStarted(task.requestId, task.formField.asyncError);
            task.formField.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Validation Failed."));
        }
    }
}
