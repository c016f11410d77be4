/*
 * Turns a server JSON reply into screens, fields, actions, errors, response data, authentication,
 * member and hidden fields, and triggers side effects while it parses. The constructor runs the
 * parse steps in a fixed order. Parsed screens go to the session manager, and for a MainActivity
 * host the main menu is rebuilt through its main handler. A successful authentication block is
 * stored and sets a logged-in preference, while an authentication error shows an error banner on
 * the UI thread instead. A null JSON leaves empty lists and null fields.
 */
package com.gardafen.members.sdk.api;

import android.util.Pair;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.ScreenParser;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScreenResponse {

    public JSONObject rawJson;

    public ArrayList<Screen> screens;
    public ArrayList<ApiError> errors;
    public ArrayList<FieldAction> actions;
    public JSONObject responseData;
    public JSONObject authentication;
    public JSONObject member;
    public JSONObject hiddenFields;
    /**
     * Read with optBoolean, so a missing "show_screens" means false.
     */
    public boolean showScreens;

    private String nextToken;

    private GardafenBaseActivity host;

    public SoftReference cachedRef;

    public boolean hasMember() {
        return member != null;
    }

    public boolean hasHiddenFields() {
        return hiddenFields != null;
    }

    /**
     * These list checks work even for a null-JSON response, because the constructor creates every
     * list before anything else.
     */
    public boolean hasErrors() {
        return errors.size() > 0;
    }

    public boolean hasActions() {
        return actions.size() > 0;
    }

    public boolean hasFields() {
        return fields.size() > 0;
    }

    public boolean hasScreens() {
        return screens.size() > 0;
    }

    public boolean hasAuthentication() {
        return  authentication != null;
    }

    public String getNextToken() {
        return nextToken;
    }
    public void setNextToken(String nextToken) { this.nextToken = nextToken; }

    public ScreenResponse(GardafenBaseActivity host, JSONObject json) {

        screens = new ArrayList<>();
        errors = new ArrayList<>();
        actions = new ArrayList<>();
        fields = new ArrayList<>();

        this.cachedRef = new SoftReference(null);

        if (json == null) {
            return;
        }
        // host and rawJson are set only when json is non-null; host may still be null, and the
        // parse steps below allow for that.
        this.host = host;
        rawJson = json;

        // fields, screens and actions are read from rawJson, while errors and response data are
        // read from json, which is the same object.
        parseFields();
        parseScreens();
        parseActions();
        hiddenFields = rawJson.optJSONObject("hidden_fields");

        parseErrors(json);
        //Parse response Data.
        parseResponseData(host,json);
        // Only a MainActivity host receives the count, and a value that is missing or not a number
        // becomes 0.
        if (responseData != null && responseData.has("unviewed_messages")) {
            if (host instanceof MainActivity) {
                int unviewedMessages = responseData.optInt("unviewed_messages", 0);
                ((MainActivity) host).sessionTimer.setUnviewedMessages(unviewedMessages);
            }
        }

        showScreens = json.optBoolean("show_screens");
    }

    private void parseScreens() {

        JSONArray sj = rawJson.optJSONArray("screens");
        if (sj == null) {
            return;
        }

        for (int x=0;  x < sj.length(); x++) {
            JSONObject ds = sj.optJSONObject(x);

            // Null array entries and screens the parser returns as null are skipped; without a
            // host, an empty string is passed in place of the screen title.
            Screen screen = ds != null ? ScreenParser.parseScreen(ds, null, AppUtils.parseIntOrDefault(host == null ? "" : host.getScreenTitle())) : null;
            if (screen != null) {
                String action = "[no screen action]";
                if (screen.action != null) {
                    action = " action: " + screen.action.type + " : " + screen.action.value;
                }
                Logger.logInfo(this, (" received screen: " + screen.name + " | " + screen.identifier + " | " + screen.osController + " | " + action + " | " + screen.hashCode));
                screens.add(screen);
            }
        }

        // Hand off the newly parsed Screens to the Registry.
        SdkState.sessionManager.updateScreens(screens);

        // When a screens array is present, the session manager gets the list even if every entry
        // was skipped, and the menu update is posted to the activity's main handler instead of
        // running inline.
        if (host instanceof MainActivity) {
            MainActivity ma = (MainActivity) host;
            ma.getMainHandler().post(() -> updateActivity(ma));
        }
    }

    private void updateActivity(MainActivity ma) {
        ma.showMainMenuFromScreens(this);
    }

    private void parseActions() {
        JSONArray sj = rawJson.optJSONArray("actions");
        if (sj == null) {
            return;
        }

        for (int x=0;  x < sj.length(); x++) {
            JSONObject ds = sj.optJSONObject(x);
            if (ds != null) {
                // Each non-null entry is parsed and added without further checks.
                FieldAction action = ScreenParser.parseAction(ds);
                actions.add(action);
            }
        }
    }

    private void parseErrors(JSONObject json) {

        JSONArray ers = json.optJSONArray("errors");
        if (ers == null) {
            return;
        }

        for (int x=0; x < ers.length(); x++) {
            String er = ers.optString(x);
            if (er != null) {
                // Every error string gets the same fixed code, 4000.
                ApiError err = new ApiError(4000, er);
                errors.add(err);
            }
        }
    }

    /**
     * A code other than -1 from parseErrorResponse means failure: the banner is shown on the UI
     * thread and authentication stays null, so parseResponseData stores nothing.
     */
    private void parseAuthentication(final GardafenBaseActivity host, JSONObject authData) {
        if (authData == null) {
            return;
        }

        Pair<Integer, String> err = GardafenAPI.parseErrorResponse(authData);
        if (err.first != -1) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.showErrorBanner(err.second);
                }
            });
        } else {
            authentication = authData;
        }
    }

    private void parseResponseData(final GardafenBaseActivity host, JSONObject json) {
        responseData = json.optJSONObject("response_data");
        if (responseData == null) return;

        JSONObject auth = responseData.optJSONObject("authentication");
        parseAuthentication(host, auth);
        // Only a successful authentication block is persisted through the API object and records
        // that the user has logged in.
        if (authentication != null) {
            // store the auth
            SdkState.putBooleanPref("pref_did_log_in", true);
            SdkState.gardafenApi.storeAuthentication(authentication);
        }

        // When the "primary_member" key is present, its object replaces "member".
        member = responseData.optJSONObject("member");
        if (responseData.has("primary_member")) {
            member = responseData.optJSONObject("primary_member");
        }
        responseData.optJSONArray("pharmacies");
    }

    /**
     * Created in the constructor and filled only by parseFields.
     */
    public ArrayList<FormField>	fields;
    private void parseFields() {

        // A missing or empty fields array leaves the list empty.
        JSONArray fa = rawJson.optJSONArray("fields");
        if (fa == null || fa.length() == 0) {
            return;
        }

        ScreenParser.parseFields(fields, fa, false, null, null);
    }

    public boolean shouldShowScreens() {
        //Check for showScreens field and Screens value.
        return showScreens && hasScreens();
    }
}
