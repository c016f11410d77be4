/*
 * Screen controller that dismisses the keyboard after pausing or hiding, and closes the whole
 * navigation flow once a response completes. It also keeps selectedData out of the posted
 * parameters.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.utils.AppUtils;

public final class SelectedDataController extends ScreenController {
    @Override
    public void onPauseCleanup() {
        super.onPauseCleanup();
        AppUtils.dismissKeyboard(activity);
    }

    @Override
    public void onHideCleanup() {
        super.onHideCleanup();
        AppUtils.dismissKeyboard(activity);
    }

    @Override
    public void onComplete(ScreenResponse response)
    {
        super.onComplete(response);
        // The flow closes after base handling, so the response is processed first.
        activity.navigationController.closeFlow(true);
    }

    // Use for removing values not needed for api post
    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        // selectedData is used only on screen and is not posted to the API.
        if(params.params.containsKey("selectedData")) {
            params.params.remove("selectedData");
        }
        return params;
    }
}
