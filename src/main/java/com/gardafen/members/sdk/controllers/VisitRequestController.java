/*
 * Submits a visit request form and leaves the screen once the response has been processed.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.utils.AppUtils;

public final class VisitRequestController extends ScreenController {
    @Override
    public void onSubmit(ScreenResponse response) {
        // Uses processResponse with a callback instead of super.onSubmit, so popScreen runs only
        // when processing reports completion.
        super.processResponse(response, new ScreenController.CompletionCallback() {
            @Override
            public void onComplete() {
                VisitRequestController.this.activity.navigationController.popScreen(true, false, null);
            }
        });
    }

    @Override
    public RequestParams buildRequest() {
        RequestParams result = super.buildRequest();
        // Phone fields are normalized only when phone_number is present and non-empty; otherwise
        // the request is sent as built.
        if (result.params.get("phone_number") != null && !((String)result.params.get("phone_number")).isEmpty()) {
            AppUtils.normalizePhoneFields(result, null, true);
        }

        return result;
    }
}
