/*
 * Runs on the main thread when the server returned an error message: shows asyncOkIcon and, with a
 * listener set, passes the request id and the asyncError stored by FieldValidationTask, then
 * announces the failure.
 */
package com.gardafen.members.sdk.views;

import android.view.View;

import com.gardafen.members.sdk.SdkState;

class ValidationFailedRunnable implements Runnable {
    final FieldValidationTask task;

    ValidationFailedRunnable(FieldValidationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.formField.asyncOkIcon.setVisibility(View.VISIBLE);
        if (task.formField.asyncListener != null) {
            task.formField.asyncListener.onEventStarted(task.requestId, task.formField.asyncError);
            task.formField.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Validation Failed"));
        }
    }
}
