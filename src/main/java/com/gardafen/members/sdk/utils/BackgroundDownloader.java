/*
 * Runs network fetches for screens, campaigns with their geofences and notifications, and settings
 * on one dedicated background thread. The constructor starts the thread and creates a Handler on
 * its looper. Each public fetch method posts one Runnable to that handler, so queued work runs one
 * task at a time, in the order it was posted. Each task calls SdkState.gardafenApi.makeApiCall
 * synchronously and passes the result to a ScreensCallback, to SdkState preferences and options,
 * or to SdkState.sessionManager. Callbacks therefore run on this background thread. The static
 * campaignsInProgress flag is raised while the campaign task is working.
 */
package com.gardafen.members.sdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import com.activeandroid.d_2;
import com.gardafen.members.sdk.BoolRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.model.campaign.Campaign;
import com.gardafen.members.sdk.model.campaign.CampaignNotification;
import com.gardafen.members.sdk.model.campaign.Geofence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper that downloads and caches data in the background
 */
public final class BackgroundDownloader extends HandlerThread {

    /**
     * Receives a parsed ScreenResponse; it is invoked on the downloader's background thread, so
     * any UI work must be handed back to the main thread by the implementer.
     */
    public static interface ScreensCallback {
        public void onScreensReceived(ScreenResponse screenResponse);
    }

    private GardafenBaseActivity context;
    /**
     * Static, so it is shared by every instance. It is set only after the campaign task finds a
     * user profile. It is cleared when the campaigns request fails, when the JSON cannot be read,
     * or after the campaign names are saved.
     */
    public static boolean campaignsInProgress = false;

    /**
     * Created lazily by getHandler and then reused for every post.
     */
    private Handler handler;
    public BackgroundDownloader(GardafenBaseActivity context) {
        super("td__background_downloader", 1);
        this.context = context;

        // start() must come before getHandler(): HandlerThread.getLooper returns null for a thread
        // that was never started, and once started it blocks until the looper exists.
        start();
        getHandler();
    }

    /**
     * Returns the cached handler, or builds one on this thread's looper. It returns null only if
     * no looper is available, and every fetch method treats that null as "drop the request".
     */
    private Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        Looper looper = getLooper();
        if (looper == null) {
            return null;
        }
        handler = new Handler(looper);

        return handler;
    }

    /**
     * fetch & cache screens required before the user is logged in
     */
    public void fetchInitialScreens(final ScreensCallback callback) {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // POST with no parameters; success and payload come back together as a Pair.
                Pair<Boolean, Object> pair = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "screens/background_download", null, false);
                Boolean success = pair.first;
                if (success) {
                    // The retrieval timestamp is stored before the callback runs, so it is
                    // recorded even if the callback throws.
                    SdkState.putLongPref("pref_last_screens_retrieval", System.currentTimeMillis());
                    // The cast assumes that a successful call always carries a JSONObject payload.
                    ScreenResponse response = new ScreenResponse(context, (JSONObject)pair.second);
                    callback.onScreensReceived(response);
                    Logger.info(this, " successfully received initial screens");
                } else {
                    Logger.error(this, " error retrieving initial screens");
                }
            }
        });
    }

    /**
     * fetch & cache screens required once the user is logged in
     */
    public void fetchLoggedInScreens(final ScreensCallback callback) {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The profile is read when the task runs, not when it was posted; if there is no
                // profile, nothing is requested and the callback is never called.
                User2 userProfile = SdkState.userProfile;
                if (userProfile == null) {
                    return;
                }

                int loggedInMemberID = userProfile.getMemberID();
                HashMap<String, Object> params = new HashMap<String, Object>();
                // demo_mode_enabled is sent as the string "1" only when the demoModeDisabled
                // resource is false and the stored preference is true; otherwise the key is left
                // out.
                if (!context.getResources().getBoolean(BoolRes.demoModeDisabled) &&
                        SdkState.getBooleanPref("demo_mode_enabled", false)) {
                    params.put("demo_mode_enabled", "1");
                }
                params.put("logged_in_member_id", loggedInMemberID);
                Pair<Boolean, Object> pair = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "screens/logged_in_background_download",
                        params, false);
                Boolean success = pair.first;
                if (success) {
                    SdkState.putLongPref("pref_last_screens_logged_in__retrieval", System.currentTimeMillis());
                    ScreenResponse response = new ScreenResponse(context, (JSONObject)pair.second);
                    callback.onScreensReceived(response);
                    Logger.info(this, " successfully received initial logged in screens");
                } else {
                    Logger.error(this, "Failed to get logged in screens");
                }
            }
        });
    }

    /**
     * fetch & cache the gps geofence data
     */
    public void fetchCampaigns() {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                User2 userProfile = SdkState.userProfile;
                if (userProfile == null) {
                    return;
                }
                int loggedInMemberID = userProfile.getMemberID();
                // The flag is raised only after the profile check, so a run without a user leaves
                // it unchanged.
                campaignsInProgress = true;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("logged_in_member_id", loggedInMemberID);
                Pair<Boolean, Object> pair = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "campaigns", params, false);
                Boolean success = pair.first;
                if (!success) {
                    campaignsInProgress = false;
                    Logger.error(this, "retrieveGeofences error fetching data ");
                    return;
                }
                if (!(pair.second instanceof JSONObject)) {
                    return;
                }
                try {
                    JSONObject jsonObject = (JSONObject)pair.second;
                    // getJSONArray throws when "campaigns" is missing; that is caught below, which
                    // clears the flag and saves nothing.
                    JSONArray campaignObjects = jsonObject.getJSONArray("campaigns");
                    ArrayList<String> retrievedCampaignNames = new ArrayList<String>();
                    Logger.info(this, "retrieveGeofences, campaigns available: " + campaignObjects.length());

                    for (int i = 0; i < campaignObjects.length(); i++) {
                        Campaign campaign = new Campaign();
                        JSONObject campaignObject = campaignObjects.getJSONObject(i);
                        campaign.name = campaignObject.optString("name");
                        campaign.updatedDate = campaignObject.optLong("updated_date");
                        campaign.radius = campaignObject.optDouble("radius");
                        Logger.info(this, "retrieveGeofences, fetched campaign: " + campaign.name + ", updated: " + campaign.updatedDate);

                        boolean refreshGeofences = true;
                        // try and find corresponding campaign object locally
                        // if campaign exists, update the geofences and the last fetched date
                        // only update geofence data / properties if campaign updated date is not lower than last fetched
                        Campaign existingCampaign = SdkState.sessionManager.findPage(campaign.name);
                        if (null != existingCampaign) {
                            Logger.info(this, "retrieveGeofences, retrieved existing campaign: " + campaign.name + ", geofences: " + existingCampaign.geofences.size() + ", notifications: " + existingCampaign.notifications.size());
                            // Example: with an existing lastFetchedDate of 1000 and an updatedDate
                            // of 900, 900 - 1000 < 0, so the stored geofences are kept. An
                            // updatedDate of 1000 gives 0, so they are refreshed.
                            if (campaign.updatedDate - existingCampaign.lastFetchedDate < 0) {
                                refreshGeofences = false;
                            }
                        }
                        // A standalone SDK, or d_2.upgradedFrom set (not -1) and below 5, forces a
                        // refresh whatever the dates are.
                        if (AppUtils.isSdkStandalone() || (d_2.upgradedFrom != -1 && d_2.upgradedFrom < 5)) {
                            refreshGeofences = true;
                        }
                        // refreshGeofences only becomes false above when existingCampaign is
                        // non-null, so the dereference here cannot see null.
                        if (!refreshGeofences) {
                            campaign.lastFetchedDate = existingCampaign.lastFetchedDate;
                        } else {
                            HashMap<String, Object> geofenceParams = new HashMap<String, Object>();
                            geofenceParams.put("campaign", campaign.name);

                            // One extra synchronous request per refreshed campaign, run in turn on
                            // this same thread.
                            Pair<Boolean, Object> geofencePair = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "geofences", geofenceParams, false);
                            Boolean geofenceSuccess = geofencePair.first;
                            // only marked for refresh once at least one geofence has been added
                            refreshGeofences = false;
                            if (geofenceSuccess && (geofencePair.second instanceof JSONObject)) {
                                try {
                                    JSONArray jsonFences = ((JSONObject) geofencePair.second).optJSONArray("geofences");
                                    // An empty or missing "geofences" array leaves
                                    // refreshGeofences false, so the campaign takes the no-refresh
                                    // path below.
                                    if (jsonFences != null && jsonFences.length() > 0) {
                                        campaign.geofences.clear();
                                        campaign.lastFetchedDate = System.currentTimeMillis();

                                        for (int j = 0; j < jsonFences.length(); j++) {
                                            JSONObject jsonFence = jsonFences.getJSONObject(j);
                                            // The single-letter keys map to type, latitude,
                                            // longitude and radius, in the order the Geofence
                                            // constructor takes them.
                                            String type = jsonFence.optString("t");
                                            double latitude = jsonFence.optDouble("l");
                                            double longitude = jsonFence.optDouble("n");
                                            double radius = jsonFence.optDouble("r");
                                            Geofence geofence = new Geofence(campaign, type, latitude, longitude, radius);
                                            campaign.geofences.add(geofence);
                                            refreshGeofences = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    // If parsing fails after some fences were added, those fences
                                    // stay in the list and refreshGeofences stays true, so the
                                    // partial list is stored.
                                    Logger.error(this, "retrieveGeofences error parsing geofence data for campaign : " + campaign.name);
                                }
                            }
                        }
                        // setup notifications anyway
                        List<CampaignNotification> notificationList = new ArrayList<CampaignNotification>();
                        // A missing "notifications" array leaves the notification list empty
                        // for this campaign.
                        JSONArray notificationObjects = campaignObject.optJSONArray("notifications");
                        for (int j = 0; notificationObjects != null && j < notificationObjects.length(); j++) {
                            JSONObject notificationObject = notificationObjects.getJSONObject(j);
                            String name = notificationObject.optString("name");
                            String title = notificationObject.optString("title");
                            String message = notificationObject.optString("message");
                            String type = notificationObject.optString("type");
                            // optInt yields 0 for any missing delay, week_limit or
                            // minimum_repeat_delay.
                            int delay = notificationObject.optInt("delay");
                            int limit = notificationObject.optInt("week_limit");
                            int minDelay = notificationObject.optInt("minimum_repeat_delay");
                            String titleKey = notificationObject.optString("title_dynamic");
                            String messageKey = notificationObject.optString("message_dynamic");
                            CampaignNotification notification = new CampaignNotification(campaign, name, title, message, type, delay, limit, minDelay, titleKey, messageKey);

                            JSONObject actionObj = notificationObject.optJSONObject("action");
                            if (actionObj != null) {
                                notification.action = ScreenParser.parseAction(actionObj);
                                // Links the parsed action back to its owning notification.
                                notification.action.notification = notification;
                            }
                            notificationList.add(notification);
                        }
                        // With fences: any existing copy is replaced by the new campaign and its
                        // notifications. Without fences but with an existing campaign: only its
                        // updatedDate and notifications change. Without both: nothing is stored.
                        if (refreshGeofences) {
                            if (existingCampaign != null) {
                                SdkState.sessionManager.removeCampaign(existingCampaign);
                            }
                            campaign.notifications = notificationList;
                            SdkState.sessionManager.addPage(campaign);
                        } else if (existingCampaign != null) {
                            existingCampaign.updatedDate = campaign.updatedDate;
                            SdkState.sessionManager.setPageNotifications(existingCampaign, notificationList);
                        }
                        // The name is recorded whatever the branch outcome, including when the
                        // campaign was not stored.
                        retrievedCampaignNames.add(campaign.name);
                    }
                    // Receives the name of every campaign read in this pass. It runs only when the
                    // whole loop finishes without a JSONException.
                    SdkState.sessionManager.saveCampaigns(retrievedCampaignNames);
                    campaignsInProgress = false;
                    // Location updates are requested only after the campaigns have been saved.
                    SdkState.baseHelper.requestLocationUpdates();

                } catch (JSONException e) {
                    campaignsInProgress = false;
                    Logger.error(this, "retrieveGeofences error fetching data " + e.getMessage());
                }
            }
        });
    }

    /**
     * fetch & apply the settings
     */
    public void fetchSettings(final ScreensCallback callback) {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Pair<Boolean, Object> pair = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "settings", null, false);
                Boolean success = pair.first;
                // Both success and a JSONObject payload are required before anything is applied.
                if (success && pair.second instanceof JSONObject) {
                    Logger.info(this, "successfully retrieved settings");
                    JSONObject settings = (JSONObject) pair.second;
                    // Colors and translations are applied independently; a missing "colors" object
                    // does not stop translations from loading.
                    applyColorSettings(settings);
                    applyTranslations(settings);
                } else {
                    Logger.error(this, "error retrieving settings");
                }
            }
        });
    }

    private void applyColorSettings(JSONObject settings) {
        JSONObject colorsObj = settings.optJSONObject("colors");
        Logger.info(this, "retrieved settings colors: " + colorsObj);
        if (colorsObj == null) {
            return;
        }

        // Sentinel default for parseHexColor: a result equal to -2 means "do not change this
        // option".
        final int ERROR = -2;
        // A missing key gives optString's empty string, which is passed to parseHexColor as it is.
        int errorColor = ColorUtils.parseHexColor(colorsObj.optString("error_color"), ERROR);
        if(errorColor != ERROR) {
            // error_color is stored in integerOptionQuaternary; each of the four colors is applied
            // on its own.
            SdkState.integerOptionQuaternary = errorColor;
        }

        int secondaryColor = ColorUtils.parseHexColor(colorsObj.optString("secondary_color"), ERROR);
        if(secondaryColor != ERROR) {
            SdkState.integerOptionSecondary = secondaryColor;
        }

        int tertiaryColor = ColorUtils.parseHexColor(colorsObj.optString("tertiary_color"), ERROR);
        if(tertiaryColor != ERROR) {
            SdkState.integerOptionTertiary = tertiaryColor;
        }

        int primaryColor = ColorUtils.parseHexColor(colorsObj.optString("primary_color"), ERROR);
        if(primaryColor != ERROR) {
            SdkState.integerOptionPrimary = primaryColor;
        }
    }

    private void applyTranslations(JSONObject settings) {
        JSONObject translationsObj = settings.optJSONObject("translations");
        if (translationsObj == null) {
            return;
        }
        try {
            TranslationUtils.loadTranslations(translationsObj);
        } catch (JSONException e) {
            Logger.info(this, "error parsing translations: " + e.getMessage());
        }
    }
}
