/*
 * Sends one field value to the server for validation and routes the answer back to the UI thread.
 * run() waits for the API call on whatever thread runs it and passes every UI change to the host's
 * main handler. After the call it drops the answer if the field's controller is no longer the top
 * screen, or if a newer value or request id has taken over. Otherwise it posts RefreshRunnable
 * followed by one of three outcome runnables.
 */
package com.gardafen.members.sdk.views;

import android.util.Pair;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Validates user input; used internally in: {@link FormFieldView}.
 */
class FieldValidationTask implements Runnable {
    final FormFieldView formField;
    final String value;
    final long requestId;

    FieldValidationTask(FormFieldView formField, String value, long requestId) {
        this.formField = formField;
        this.value = value;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // The body always has the field name, value and type; screen name and member ids are added
        // only when known.
        HashMap<String, Object> data = new HashMap<>();
        data.put("field_name", formField.field.name);
        data.put("value", value);
        data.put("type", formField.field.type);

        Screen screen = formField.field.screen;
        if (screen != null) {
            data.put("screen_name", screen.name);
        }

        User2 userProfile = SdkState.userProfile;
        if (userProfile != null) {
            data.put("logged_in_member_id", userProfile.getMemberID());
        }

        if (formField.controller != null && formField.controller.requestParams.params.containsKey("member_id")) {
            data.put("member_id", formField.controller.requestParams.params.get("member_id"));
        }

        FieldAction action = formField.field.action;
        if (action != null) {
            JSONObject actionData = action.data;
            if (actionData != null) {
                // The action's own JSON data is merged in after the fixed keys.
                AppUtils.putJsonValues(data, actionData);
            }
        }

        // Set before the call, so a later task for a newer value overwrites it and this task's
        // answer is then dropped by the check after the call.
        formField.lastAsyncValue = value;

        String path;
        // An action of type "url" supplies its own endpoint in action.value; every other field
        // uses /field_validation.
        if (formField.field.action != null && formField.field.action.type.equals("url")) {
            path = formField.field.action.value;
        } else {
            path = "/field_validation";
        }
        Pair response = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, path, data, false);

        // The answer is dropped when another screen has been pushed above this field's controller.
        if (formField.controller != null && formField.controller.navigationController != null && formField.controller.navigationController.getTopScreen() != null) {
            if (formField.controller.navigationController.getTopScreen() != formField.controller) return;
        }

        // If receiving old request, ignore it
        if(formField.lastAsyncValue.isEmpty() || !formField.lastAsyncValue.equals(value) || formField.latestRequestId != requestId) return;

        // Posts run in order on the main handler, so the refresh always runs before the outcome
        // runnable.
        formField.host.getMainHandler().post(new RefreshRunnable(this));
        // first is the call's success flag: on success a non-null error message means the value
        // failed validation and null means it passed; on failure the request itself failed.
        if ((Boolean) response.first) {
            formField.asyncError = GardafenAPI.extractErrorMessage(response);
            if(formField.asyncError != null) formField.host.getMainHandler().post(new ValidationFailedRunnable(this));
            else formField.host.getMainHandler().post(new ValidationSuccessRunnable(this));
        } else {
            formField.host.getMainHandler().post(new RequestFailedRunnable(this));
        }
    }

}
