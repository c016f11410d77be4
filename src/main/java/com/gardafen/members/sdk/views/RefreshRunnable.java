/*
 * Calls showValidIcon on the task's form field; FieldValidationTask posts it before each outcome
 * runnable.
 */
package com.gardafen.members.sdk.views;

class RefreshRunnable implements Runnable {
    final FieldValidationTask task;

    RefreshRunnable(FieldValidationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.formField.showValidIcon();
    }
}
