package com.gardafen.members.sdk.controllers.shared;

import com.gardafen.members.sdk.BaseHelper;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.utils.Logger;

/**
 * Runs a field action on the main thread. When showHud is set, the activity shows a loading HUD
 * while handling the action. Otherwise, a regular request task is executed.
 */
class HudLoadTask implements Runnable {
    final FieldActionRunnable runnable;

    HudLoadTask(FieldActionRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Only one leading slash is removed, and the shared action value is changed in place, so
        // later runs see the value without it.
        if (this.runnable.action.value.startsWith("/"))
            this.runnable.action.value = this.runnable.action.value.replaceFirst("\\/", "");

        // The request params are rebuilt for each request from the fields' values, with the
        // action's own data; the member id is added only when a user profile is present.
        runnable.controller.requestParams = this.runnable.controller.getRequestParams();
        runnable.controller.requestParams.addParams(this.runnable.action.data);
        User2 user = SdkState.userProfile;
        if (user != null)
            runnable.controller.requestParams.params.put("logged_in_member_id", user.getMemberID());
        BaseHelper.storedValues.putAll(runnable.controller.requestParams.params);

        if(this.runnable.showHud) {
            String message = SdkState.baseHelper.getLocalizedString("Loading");
            if (this.runnable.action.data != null && this.runnable.action.data.has("message"))
                message = this.runnable.action.data.optString("message");

            Logger.log(this, " showing HUD view : " + message);
            this.runnable.controller.activity.startAuthTask(this.runnable.controller.dimAlpha(this.runnable.action),
                    message, this.runnable.controller.requestParams.params, this.runnable.action, this.runnable.field);
        } else {
            this.runnable.controller.new RequestTask(this.runnable.field).execute(this.runnable.action.value);
        }
    }
}
