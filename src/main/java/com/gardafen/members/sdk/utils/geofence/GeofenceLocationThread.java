/*
 * Runs a background handler thread that turns location updates into a set of Play Services
 * geofences for the SDK's campaigns. onLocationChanged posts work to the thread, which throttles
 * by movement and elapsed time and expands every campaign into one entry per notification and
 * location. It orders the entries, keeps at most 20 in pendingGeofences and remembers the farthest
 * one's distance as trackedRadius. It then connects the GoogleApiClient, whose ready callback
 * starts the low-power location feed once and registers pendingGeofences with a PendingIntent
 * aimed at GeofenceTransitionsIntentService. In standalone mode it also writes campaign and
 * notification JSON to preferences, which buildGeofenceEventPayload reads back when a transition
 * fires.
 */
package com.gardafen.members.sdk.utils.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.campaign.Campaign;
import com.gardafen.members.sdk.model.campaign.CampaignNotification;
import com.gardafen.members.sdk.model.campaign.Geofence;
import com.gardafen.members.sdk.model.campaign.MonitoredGeofence;
import com.gardafen.members.sdk.utils.BackgroundDownloader;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.LocationUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.AppUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All geofence rebuilding runs as Runnables posted to this thread's single looper, so consecutive
 * location updates are processed one at a time in arrival order.
 */
public final class GeofenceLocationThread extends HandlerThread {

    /**
     * Receives the connected client from connectApiClient; onLocationChanged supplies an
     * implementation that starts location updates and registers the pending geofences.
     */
    public interface ApiClientCallback {

        void onApiClientReady(GoogleApiClient client);
    }

    private GoogleApiClient apiClient;
    /**
     * Location and time of the last update that passed the throttling checks and started a
     * rebuild; a time of -1 means no rebuild has happened yet.
     */
    private Location lastLocation;
    private long lastUpdateTime = -1;
    private Handler handler;
    /**
     * Set by startLocationUpdates; non-null means the fused provider subscription already exists,
     * so later rebuilds do not subscribe again.
     */
    private LocationCallback locationCallback = null;
    /**
     * Geofences built by the latest rebuild, at most 20; cleared and refilled on each pass and
     * read by buildGeofencingRequest.
     */
    private List<com.google.android.gms.location.Geofence> pendingGeofences;
    /**
     * Distance in miles to the farthest geofence added in the latest pass, or -1 before any
     * geofence is added; a new location closer than this to lastLocation is ignored.
     */
    private float trackedRadius = -1;

    private PendingIntent geofencePendingIntent;


    public GeofenceLocationThread() {
        super("td__geofence_handler", 1);
        pendingGeofences = new ArrayList<>();
        // The thread is started before getHandler runs because HandlerThread.getLooper waits until
        // the looper exists, so the handler is ready when the constructor returns.
        start();
        getHandler();
    }

    /**
     * Builds the map delivered for a standalone geofence event from the JSON that
     * onLocationChanged stored in preferences. Returns null unless campaignName is non-null and
     * geofenceName is non-empty; otherwise the map carries "name", plus "notification" and, when
     * the stored notification names a campaign, "campaign" with its name and optional updatedDate.
     */
    public static HashMap<String, Object> buildGeofenceEventPayload(Context context, String geofenceName, String campaignName) {
        if (campaignName != null && geofenceName != null && !geofenceName.isEmpty()) {
            HashMap<String, Object> returnMap = new HashMap<String, Object>();

            SharedPreferences prefs = AppUtils.getGardafenPreferences(context);
            String campaignsJson = prefs.getString("gardafen_sdk_pref_geofence_campaigns", null);
            String notificationsJson = prefs.getString("gardafen_sdk_pref_geofence_notifications", null);

            try {
                // A parse failure or a missing key (getJSONObject throws JSONException when the
                // entry is absent) jumps to the catch block, so the returned map keeps whatever
                // was added before the failure plus "name".
                JSONObject notifications = new JSONObject(notificationsJson);
                JSONObject notification = notifications.getJSONObject(geofenceName);

                if (notification != null) {

                    // The campaignName argument is what fills the {geofence_name} placeholder of
                    // the dynamic texts.
                    Pair<String, String> nPair = GeofenceLocationThread.formatNotificationText(notification.optString("title"), notification.optString("message"), notification.optString("titleDynamic"), notification.optString("messageDynamic"), campaignName);

                    HashMap<String, Object> notificationMap = new HashMap<>();
                    notificationMap.put("title", nPair.first);
                    notificationMap.put("message", nPair.second);
                    notificationMap.put("name", notification.optString("name"));
                    notificationMap.put("type", notification.optString("type"));
                    notificationMap.put("delay", notification.optInt("delay"));
                    notificationMap.put("weekLimit", notification.optInt("weekLimit"));
                    notificationMap.put("minimumRepeatDelay", notification.optInt("minimumRepeatDelay"));

                    returnMap.put("notification", notificationMap);

                    String campaignName_ = notification.optString("campaign_name");

                    if (!campaignName_.isEmpty()) {
                        HashMap<String, Object> campaignMap = new HashMap<>();
                        campaignMap.put("name", campaignName_);

                        // Campaign entries are keyed by campaign name and hold the "updated" value
                        // written during the rebuild.
                        JSONObject campaigns = new JSONObject(campaignsJson);
                        JSONObject campaign = campaigns.getJSONObject(campaignName_);

                        if (campaign != null && campaign.has("updated")) {
                            campaignMap.put("updatedDate", campaign.optLong("updated"));
                        }

                        returnMap.put("campaign", campaignMap);
                    }
                }
            } catch (Exception e) {
                String errMsg = e.getMessage();
                Logger.debug(GeofenceLocationThread.class, "error processing: " + errMsg);
            }

            if (!geofenceName.isEmpty()) returnMap.put("name", geofenceName);

            return returnMap;
        } else {
            return null;
        }
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }

        // Targets GeofenceTransitionsIntentService with request code 0; FLAG_UPDATE_CURRENT makes
        // repeated calls resolve to the same PendingIntent, so every registration delivers to the
        // one service.
        Intent intent = new Intent(SdkState.context, GeofenceTransitionsIntentService.class);
        return PendingIntent.getService(SdkState.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest buildGeofencingRequest() {
        // Returns null when the last pass found no geofences, and registerGeofences then registers
        // nothing.
        if (pendingGeofences.size() == 0) {
            return null;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(pendingGeofences);

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Lazily creates the Handler bound to this thread's looper; returns null when the looper is
     * unavailable, as after the thread has quit, and callers then drop the update.
     */
    private Handler getHandler() {
        if (handler != null) {
            return handler;
        }

        Looper looper = getLooper();
        if (looper != null) {
            handler = new Handler(looper);
            return handler;
        }

        return null;
    }

    /**
     * Uses the dynamic templates only when both of them and the name are non-empty, replacing
     * every "{geofence_name}"; otherwise the static texts pass through. Example: titleDynamic
     * "Welcome to {geofence_name}" with name "Harbor" gives the title "Welcome to Harbor". Empty
     * strings are handled but null arguments throw.
     */
    public static Pair<String, String> formatNotificationText(String title, String message, String titleDynamic, String messageDynamic, String geofenceName) {
        String title_ = title;
        String message_ = message;

        if (!titleDynamic.isEmpty() && !messageDynamic.isEmpty() && !geofenceName.isEmpty()) {
            title_ = titleDynamic.replace("{geofence_name}", geofenceName);
            message_ = messageDynamic.replace("{geofence_name}", geofenceName);
        }

        return new Pair(title_, message_);
    }

    /**
     * Maps a notification type to Play Services transition constants: "dwell" to
     * GEOFENCE_TRANSITION_DWELL (4), "exit" to GEOFENCE_TRANSITION_EXIT (2), anything else,
     * including "enter", to GEOFENCE_TRANSITION_ENTER (1). A null type throws from the switch and
     * ends the rebuild in its catch block.
     */
    private int transitionTypeOf(String transitionType) {
        switch (transitionType) {
            case "dwell":
                return 4;
            case "exit":
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Sends pendingGeofences to the geofencing client; a geofence whose request ID is already
     * registered is replaced, so each pass refreshes earlier entries with the same IDs.
     */
    private void registerGeofences() {
        GeofencingRequest request = buildGeofencingRequest();

        if (request == null) return;

        LocationServices.getGeofencingClient(SdkState.context).addGeofences(request, getGeofencePendingIntent());
    }

    private void startLocationUpdates() {
        // Interval 15 minutes, fastest 5 minutes; PRIORITY_NO_POWER delivers only locations that
        // other clients cause to be computed, so this subscription does not itself turn on
        // location hardware.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000 * 60 * 15);
        mLocationRequest.setFastestInterval(1000 * 60 * 5);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);

        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {

                // Only the first location in a batch is passed on; null or empty results are
                // ignored.
                if (locationResult == null || locationResult.getLocations().size() == 0)
                    return;

                onLocationChanged(locationResult.getLocations().get(0));
            }

        };

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(SdkState.context);
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
    }

    /*
     * Checks Google's location services and connects to it. Calls callback with the ApiClient
     * object ready for use.
     */
    public void connectApiClient(final ApiClientCallback callback) {

        // Without location permission the method returns without calling back, so no geofences are
        // registered and no updates start.
        if (!LocationUtils.hasLocationPermission(SdkState.context)) {
            return;
        }

        // The client is built once; the connection listener added here keeps the callback from
        // this first call, and that callback is the one run on every later onConnected, including
        // after the reconnect below.
        if (apiClient == null) {
            if (SdkState.context != null) {
                GoogleApiClient.Builder builder =
                        new GoogleApiClient.Builder(SdkState.context);
                builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectionSuspended(int i) {
                    }

                    @Override
                    public void onConnected(Bundle bundle) {
                        Logger.debug(this, "Google Api Client connected! ");
                        callback.onApiClientReady(apiClient);
                    }
                });

                builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Logger.error(this, "failed to connect Google Api Client: " + result);
                    }
                });

                builder.addApi(LocationServices.API);
                apiClient = builder.build();
                apiClient.connect();
            }

        } else {
            // An already connected client calls back at once with the new callback; a disconnected
            // one is reconnected and relies on the listener above.
            if (apiClient.isConnected()) {
                callback.onApiClientReady(apiClient);
            } else {
                apiClient.reconnect();
            }
        }
    }

    /**
     * Called by Location Services when the requested location is available.
     */
    public void onLocationChanged(final Location location) {

        // Only the null checks run on the caller's thread; everything else runs on this handler
        // thread, which owns lastLocation, lastUpdateTime, trackedRadius and pendingGeofences.
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }

        if (location == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (SdkState.context == null) {
                    return;
                }

                // No rebuild happens while campaigns are being downloaded; the update is dropped,
                // not queued.
                if (BackgroundDownloader.campaignsInProgress) {
                    return;
                }

                // Latitude and longitude identical to the last processed location count as no
                // movement.
                if (lastLocation != null && location.getLatitude() == lastLocation.getLatitude() && location.getLongitude() == lastLocation.getLongitude()) {
                    return;
                }

                Logger.debug(this, "GeofenceHandler: received location update " + location + ", last known location: " + lastLocation);

                if (lastUpdateTime != -1) {
                    float elapsed = (System.currentTimeMillis() - lastUpdateTime) / 100060.0F;
                    Logger.debug(this, "GeofenceHandler: " + elapsed + " elapsed from last location update");
                    if (elapsed < 10) {
                        return;
                        // too little time has passed since last location update
                    }
                }

                // Once a pass has added geofences, a rebuild needs movement of at least
                // trackedRadius miles. Example: if the farthest added geofence was 3.2 miles away,
                // moving 1.5 miles keeps the current set.
                if (lastLocation != null && trackedRadius != -1) {
                    float distance = metersToMiles(lastLocation.distanceTo(location));
                    Logger.debug(this, "GeofenceHandler: " + distance + " miles traveled from last location update, trackedRadius: " + trackedRadius);
                    if (distance < trackedRadius) {
                        return;
                        // not far enough from the last location update
                    }
                }

                // Recorded before the rebuild, so a rebuild that later fails still counts for
                // throttling.
                lastUpdateTime = System.currentTimeMillis();
                lastLocation = location;

                try {
                    List<Campaign> campaigns = SdkState.sessionManager.getPages();
                    List<Geofence> allGeofence = new ArrayList<>();

                    // Expands every campaign into one entry per notification and per geofence, so
                    // 2 notifications and 3 locations yield 6 entries that share coordinates but
                    // differ in notification name, transition type and loitering delay.
                    for (Campaign campaign : campaigns) {
                        for (CampaignNotification notification : campaign.notifications) {
                            for (Geofence raw : campaign.geofences) {
                                Geofence geofence = new Geofence();

                                geofence.latitude = raw.latitude;
                                geofence.longitude = raw.longitude;
                                geofence.transitionType = transitionTypeOf(notification.type);
                                geofence.delay = notification.delay;
                                geofence.notificationName = notification.name;
                                geofence.id = raw.id;

                                // A geofence radius of 0 or NaN falls back to the campaign's
                                // radius.
                                geofence.radius = raw.radius == 0.0 || Double.isNaN(raw.radius) ? campaign.radius : raw.radius;

                                geofence.campaign = raw.campaign;
                                geofence.name = raw.name;

                                allGeofence.add(geofence);
                            }
                        }
                    }

                    // Only the 20 nearest geofences are registered.

                    pendingGeofences.clear();
                    trackedRadius = -1;

                    // Each entry's distance from the new location, in miles, is stored before
                    // sorting; the sort relies on Geofence's own ordering.
                    for (Geofence geofence: allGeofence) {
                        Location dest = new Location("");
                        dest.setLatitude(geofence.latitude);
                        dest.setLongitude(geofence.longitude);

                        float distance = location.distanceTo(dest);
                        geofence.distMiles = metersToMiles(distance);
                    }

                    Collections.sort(allGeofence);

                    // Keyed by campaign name and notification name; each name is stored once per
                    // pass even when many entries share it.
                    HashMap<String, HashMap<String, Object>> campaignsMap = new HashMap<>();
                    HashMap<String, HashMap<String, Object>> notificationsMap = new HashMap<>();

                    for (int c = 0; c < allGeofence.size(); c ++) {
                        Geofence geofence = allGeofence.get(c);
                        // A radius still 0 after the campaign fallback is registered as 100
                        // meters.
                        float radius = geofence.radius == 0 ? 100 : (float)geofence.radius;
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                        nf.setMinimumFractionDigits(4);
                        Logger.debug(this, "GeofenceHandler: adding geofence at distance: " + nf.format((float)geofence.distMiles) + ", coordinate: " + geofence.latitude + ", " + geofence.longitude + ", id: " + geofence.id + ", type: " + geofence.transitionType + ", delay: " + geofence.delay + " minutes, radius: " + radius + " meters.");

                        // Request IDs encode what the transitions service parses back:
                        // "notificationName:id", plus ":__" and the geofence name in standalone
                        // mode, cut to 100 characters. Example: notification "welcome", id "42",
                        // name "Harbor" gives "welcome:42:__Harbor", which the service splits into
                        // "welcome", "42" and "Harbor".
                        String requestId = geofence.notificationName + ":" + geofence.id;

                        if (AppUtils.isSdkStandalone()) {
                            requestId += ":__" + geofence.name;
                        }

                        if (requestId.length() > 100) {
                            requestId = requestId.substring(0, 100);
                        }

                        MonitoredGeofence monitoredGeofence = new MonitoredGeofence(requestId);
                        // Standalone mode keeps no database row; it gathers the JSON that
                        // buildGeofenceEventPayload reads when a transition fires. Otherwise a
                        // MonitoredGeofence is saved under the request ID.
                        if (AppUtils.isSdkStandalone()) {
                            if (geofence.campaign != null) {
                                // handle campaigns and notifications here
                                if (!campaignsMap.containsKey(geofence.campaign.name)) {
                                    HashMap<String, Object> campaignMap = new HashMap<>();
                                    campaignMap.put("updated", geofence.campaign.updatedDate);

                                    campaignsMap.put(geofence.campaign.name, campaignMap);
                                }

                                CampaignNotification notification = SdkState.sessionManager.findNotification(geofence.notificationName);
                                if (notification != null && !notificationsMap.containsKey(geofence.notificationName)) {
                                    HashMap<String, Object> notificationMap = new HashMap<>();
                                    notificationMap.put("name", notification.name);
                                    notificationMap.put("type", notification.type);
                                    notificationMap.put("title", notification.title);
                                    notificationMap.put("message", notification.message);
                                    notificationMap.put("delay", notification.delay);
                                    notificationMap.put("weekLimit", notification.weekLimit);
                                    notificationMap.put("minimumRepeatDelay", notification.minimumRepeatDelay);
                                    notificationMap.put("titleDynamic", notification.titleDynamic);
                                    notificationMap.put("messageDynamic", notification.messageDynamic);
                                    notificationMap.put("campaign_name", notification.campaign.name);

                                    notificationsMap.put(geofence.notificationName, notificationMap);
                                }
                            }
                        } else {
                            monitoredGeofence.save();
                        }

                        // Expiration -1 is Geofence.NEVER_EXPIRE; the loitering delay converts
                        // notification minutes to milliseconds, e.g. 5 minutes gives 300000, and
                        // matters only for dwell transitions.
                        pendingGeofences.add(new com.google.android.gms.location.Geofence.Builder()
                                .setRequestId(requestId)
                                .setCircularRegion(geofence.latitude, geofence.longitude, radius)
                                .setExpirationDuration(-1L)
                                .setTransitionTypes(geofence.transitionType)
                                .setLoiteringDelay(geofence.delay * 60000)
                                .build());

                        // The radius is reset at the start of each pass and grows to the farthest
                        // geofence registered in it.
                        if (geofence.distMiles > trackedRadius) {
                            trackedRadius = (float)geofence.distMiles;
                        }

                        // The size check runs after adding, so the loop stops with exactly 20
                        // entries when more are available.
                        if (pendingGeofences.size() > 19) {
                            break; // no more than 20
                        }
                    }

                    // Written with commit, which is synchronous; a pass that gathers no campaigns
                    // or notifications leaves the previously stored JSON in place.
                    if (AppUtils.isSdkStandalone()) {
                        SharedPreferences prefs = AppUtils.getGardafenPreferences(SdkState.context);

                        if (campaignsMap.size() > 0) {
                            prefs.edit().putString("gardafen_sdk_pref_geofence_campaigns", JsonUtils.toJsonValue(campaignsMap).toString()).commit();
                        }

                        if (notificationsMap.size() > 0) {
                            prefs.edit().putString("gardafen_sdk_pref_geofence_notifications", JsonUtils.toJsonValue(notificationsMap).toString()).commit();
                        }
                    }

                    // Registration happens only once the client is connected; the ready callback
                    // also starts, once, the fused location subscription that feeds later calls to
                    // this method.
                    connectApiClient(new ApiClientCallback() {

                        @Override
                        public void onApiClientReady(final GoogleApiClient client) {

                            if (locationCallback == null) {
                                startLocationUpdates();
                            }

                            registerGeofences();
                        }
                    });

                } catch (Exception e) {
                    // A failure anywhere in the rebuild is logged only; pendingGeofences may then
                    // hold a partial list and trackedRadius a partial maximum.
                    Logger.error(this, "GeofenceHandler :error adding geofences: " + e.getMessage());
                }

            }
        });
    }

    /**
     * Example: 1609.344 meters gives about 1.0 mile.
     */
    private float metersToMiles(float meters) {
        return meters * 0.0006213712F;
    }

}
