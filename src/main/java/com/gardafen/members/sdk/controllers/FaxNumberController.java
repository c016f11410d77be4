/*
 * Handles a fax number screen. Before the request goes out, the entered number is split into a
 * three-digit area code and the rest. After a successful fetch, the response data goes to the
 * screen's delegate if it is a ResponseListener, and then the screen pops itself.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ResponseListener;

public final class FaxNumberController extends ScreenController {

    @Override
    public void onFetchSucceeded(ScreenResponse response) {
        super.onFetchSucceeded(response);

        Object delegate = screen.delegate;
        if(delegate != null && delegate instanceof ResponseListener) {
            ((ResponseListener)delegate).onData(response.responseData);
        }

        // The pop is posted to the main handler and runs 100 ms later, after the delegate has
        // already received the data.
        activity.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.navigationController.popScreen(true, false, null);
            }
        }, 100);
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams s = super.getRequestParams();
        Object value = s.params.get("phone_faxes.0.phone_number");
        if (value != null && value instanceof String) {
            String area = "";
            String number = AppUtils.stripPhoneFormatting(value.toString());
            // Example after stripping: "5551234567" becomes area "555" and number "1234567". A
            // number of three or fewer digits stays whole and gets an empty area code.
            if (number.length() > 3) {
                area = number.substring(0, 3);
                number = number.substring(3);
            }
            s.params.put("phone_faxes.0.area_code", area);
            s.params.put("phone_faxes.0.phone_number", number);
        }
        return s;
    }
}
