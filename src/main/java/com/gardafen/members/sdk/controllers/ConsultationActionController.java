package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.Logger;

public final class ConsultationActionController extends ScreenController {
    @Override
    public void handleAction(FieldAction action, FormField field) {
        super.handleAction(action, field);
        // The consult id is read after the base action has been handled. optString gives "" rather
        // than null for a missing key, so an empty id stops the start as well.
        String cid = null;

        if (this.screen.action != null && this.screen.action.data != null) {
            cid = this.screen.action.data.optString("start_onDemand_consult_id");
        }

        Logger.debug(this, "handleAction, cid: " + cid);

        if (cid == null || cid.isEmpty()) {
            return;
        }

        this.activity.launchVideoConsult(cid);
    }
}
