/*
 * Carries a controller, field action, HUD flag and field. run only posts a HudLoadTask wrapping
 * this object to the activity's main handler, so the action is handled later on the main thread
 * whatever thread calls run.
 */
package com.gardafen.members.sdk.controllers.shared;

import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;

/**
 * Posts the handling of a field action to the main handler.
 */
class FieldActionRunnable implements Runnable {
    final ScreenController controller;
    final FieldAction action;
    final boolean showHud;
    final FormField field;

    FieldActionRunnable(ScreenController contr, FieldAction action, boolean showHud, FormField field) {
        this.controller = contr;
        this.action = action;
        this.showHud = showHud;
        this.field = field;
    }

    @Override
    public void run() {
        controller.activity.getMainHandler().post(new HudLoadTask(this));
    }
}
