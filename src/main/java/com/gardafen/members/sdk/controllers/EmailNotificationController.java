/*
 * Sets what an email notification screen posts, based on which of the primary and participant
 * email fields exist. With neither field, or only the participant field, email_notification is
 * posted as "0". Any email present is sent as the email parameter.
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.views.FormFieldView;

public final class EmailNotificationController extends ScreenController {
    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();

        // Neither field exists: notifications are off and no email is added.
        if(fieldViews.containsKey("email_notification") == false && fieldViews.containsKey("additional_participants.0.email_notification") == false) {
            params.params.put("email_notification", "0");
        }
        else if(fieldViews.containsKey("email_notification") == false && fieldViews.containsKey("additional_participants.0.email_notification") == true) {
            params.params.put("email_notification", "0");
            View fieldView = fieldViews.get("additional_participants.0.email_notification");
            if(fieldView != null && fieldView instanceof FormFieldView) {
                params.params.put("email", ((FormFieldView)fieldView).text);
            }
        }
        else if(fieldViews.containsKey("email_notification") == true && fieldViews.containsKey("additional_participants.0.email_notification") == false) {
            View fieldView = fieldViews.get("email_notification");
            if(fieldView != null && fieldView instanceof FormFieldView) {
                params.params.put("email", ((FormFieldView)fieldView).text);
            }
        }
        else {
            // Both fields exist: emails "a@x" and "b@y" are posted as "a@x & b@y", but only when
            // both views are FormFieldViews.
            View field1 = fieldViews.get("email_notification");
            View field2 = fieldViews.get("additional_participants.0.email_notification");
            if(field1 != null && field1 instanceof FormFieldView && field2 != null && field2 instanceof FormFieldView) {
                String value = ((FormFieldView)field1).text + " & " + ((FormFieldView)field2).text;
                params.params.put("email", value);
            }
        }

        return params;
    }
}
