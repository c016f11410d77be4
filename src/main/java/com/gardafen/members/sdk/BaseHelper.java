package com.gardafen.members.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.ViewSpec;
import com.gardafen.members.sdk.utils.geofence.GeofenceLocationThread;

import java.util.IllegalFormatException;
import java.util.Map;

/**
 * Base helper class that handles FCM notifications
 */
@SuppressWarnings("unused")
public class BaseHelper {

    /**
     * The values of the current flow, kept across its screens: what its screens submitted (field
     * values by field name) and the hidden fields their responses returned. Read as values and
     * getCurrentData() too; the pending-call screen clears them when a flow ends.
     */
    public static final java.util.HashMap<String, Object> storedValues = new java.util.HashMap<>();
    public static final java.util.HashMap<String, Object> values = storedValues;

    public static java.util.HashMap<String, Object> getCurrentData() {
        return storedValues;
    }

    /**
     * Created lazily by the location methods, so it stays null until one of them runs.
     */
    protected GeofenceLocationThread geofenceHelper;

    /**
     * Empty implementation of check if user can use feature
     *
     * @return false
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Builds notification
     *
     * @param title        notification title
     * @param text         notification text
     * @param context      activity/application context
     * @param activity     main activity to be launched on notification
     * @param extraParams  additional parameters to pass to notification
     * @param playRingtone play ringtone or not
     * @param channelId    notification channel id
     * @return builded notification
     */
    public Notification buildNotification(final String title, final String text,
                                          final Context context, Class<?> activity,
                                          final Map<String, String> extraParams,
                                          final boolean playRingtone, final String channelId) {
        // Sets icon, body, expanded style and title on one builder before the optional sound,
        // category and channel, and builds it last.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(DrawableRes.notificationIcon);
        builder.setContentText(text);
        // Setting for long texts.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // The expanded style repeats the body so long texts are not cut to a single line.
        style.bigText(text);
        builder.setStyle(style);
        builder.setContentTitle(title);
        if (playRingtone) {
            // Resolves a raw resource bundled in the host package by name, so the app must ship a
            // file called phone_ring.
            final String uri = "android.resource://" + context.getPackageName() + "/raw/phone_ring";
            final Uri ringtoneSound = Uri.parse(uri);
            builder.setSound(ringtoneSound);
            // A device with no vibrator service gets the ringtone alone.
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // The pattern starts after 100 ms, then alternates 1500 ms on and 2500 ms off; the
                // repeat index of -1 plays it once, about 20 seconds in all.
                vibrator.vibrate(new long[]{100, 1500L, 2500L, 1500L, 2500L, 1500L, 2500L, 1500L, 2500L, 1500L, 2500L, 1500L}, -1);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The notification category is only applied on Lollipop and later.
            builder.setCategory("alarm");
        }
        // A null channel id leaves the builder without a channel on Oreo and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
            builder.setChannelId(channelId);
        }
        Intent notifyIntent = new Intent();
        if (extraParams != null) {
            // Extras are added before the target class is set; the base implementation adds
            // nothing.
            addExtras(notifyIntent, extraParams);
        }
        notifyIntent.setClass(context, activity);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a newer
        // notification replaces the extras of an earlier one.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        return builder.build();
    }

    /**
     * Extract extras from payload and return then as {@link Intent} extras
     *
     * @param intent push notification payload
     * @param extras map of extras
     */
    public void addExtras(final Intent intent, final Map<String, String> extras) {
        // do nothing for base implementation
    }

    /**
     * Notify the brand when push payload arrives. payload fields can be overridden by the brand
     *
     * @param data push payload
     */
    public void onTrackerMessage(final String data) {
        // do nothing for base implementation
    }

    /**
     * Gets the Gardafen brand value
     *
     * @return brand or empty string
     */
    public String getGardafenToken() {
        // Never returns null, so callers may use the result without a null check.
        return Gardafen.getBrand() == null ? "" : Gardafen.getBrand();
    }

    /**
     * Gets the Gardafen e-mail value
     *
     * @return e-mail or empty string
     */
    public String getGardafenSecret() {
        return Gardafen.getEmail() == null ? "" : Gardafen.getEmail();
    }

    /**
     * Gets the Gardafen contact phone value
     *
     * @return contact phone or empty string
     */
    public String getGardafenRegion() {
        return Gardafen.getContactPhone() == null ? "" : Gardafen.getContactPhone();
    }

    /**
     * Gets localized string
     *
     * @param key   key to localized version of string
     * @param param parameters to be applied to string
     * @return localized string
     */
    @SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
    public String getLocalizedString(final String key, final Object... param) {
        String origText = key;
        // A missing cache entry falls back to the key itself as the format text.
        final String text = SdkState.featureCache.get(key);
        if (text != null) {
            origText = text;
        }
        try {
            // Formats with the device locale; a null context throws before the catch, which
            // handles only format errors.
            return String.format(SdkState.context.getResources().getConfiguration().locale,
                    origText, param);
        } catch (IllegalFormatException e) {
            final String msg = "getLocalizedString error: " + e.getMessage()
                    + ", for string: " + origText;
            Logger.error(this, msg);
        }
        // Reached only when formatting fails, returning the unformatted text.
        return origText;
    }

    /**
     * Return true if the application is currently running on top of a tablet device
     * @return true or false
     */
    public boolean isTablet() {
        // Without an application context no resources can be read, so false is returned.
        if (SdkState.context == null) {
            return false;
        }
        return SdkState.context.getResources().getBoolean(BoolRes.isTablet);
    }

    /**
     * Update location
     *
     * @param location Location data
     */
    public void updateLocation(final Location location) {
        // Creates the geofence helper on first use so a location update never lands on a null
        // helper.
        if (geofenceHelper == null) {
            geofenceHelper = new GeofenceLocationThread();
        }
        geofenceHelper.onLocationChanged(location);
    }

    /**
     * Request location updates
     */
    public void requestLocationUpdates() {
        if (geofenceHelper == null) {
            geofenceHelper = new GeofenceLocationThread();
        }
        try {
            // Requests the last known location; the result arrives asynchronously through the
            // completion listener.
            final Task locationTask = LocationServices.getFusedLocationProviderClient(SdkState.context).getLastLocation();
            locationTask.addOnCompleteListener(task -> onLocationResult(locationTask, task));
        } catch (NoSuchMethodError e2) {
            // location API not available, ignored
        }
    }

    /**
     * Handle location result task and notify geofence helper.
     *
     * @param locationTask location result task
     * @param task         completed task
     */
    @SuppressWarnings("unused")
    private void onLocationResult(Task locationTask,
                                  Task task) {
        // Only a successful task is forwarded; a successful task may still carry a null location.
        if (locationTask.isSuccessful()) {
            Location location = (Location) locationTask.getResult();
            updateLocation(location);
        }
    }

    /**
     * Step called after Service has started and Application initialized
     */
    public void onAttach(final Context context) {
        // called when helper is attached to application
    }

    /**
     * Only writes a debug log; no analytics event leaves the device from here.
     */
    public void logAppsFlyerEvent(final String event, final String category, final String label) {
        final String text = " App Flyer analytics event: " + event + ", category: " + category + ", label: " + label;
        Logger.debug(SdkState.class, text);
    }


    /**
     * Track an event using a piwik tracker
     *
     * @param category event category
     * @param action   event type
     * @param label    event label
     */
    public void trackEvent(final String category, final String action, final String label) {
        // Logs action under the category label and category first, then forwards the arguments in
        // their original order.
        final String text = " analytics event: " + category + ", category: " + action + ", label: " + label;
        Logger.debug(SdkState.class, text);
        SdkState.sendTrackingEvent(category, action, label);
    }

    /**
     * Track screen
     *
     * @param screen screen to be tracked
     */
    public void trackScreen(final String screen) {
        SdkState.sendTrackingScreen(screen);
    }

    /**
     * Step called after MainActivity has started and initialized
     *
     * @param mainActivity Activity which called helper
     */
    public void onActivityReady(final MainActivity mainActivity) {
        // called when helper is attached to activity
    }

    /**
     * Step called after onResume call in Activity called helper
     */
    public void onResume() {
        // called on activity onResume
    }

    /**
     * Step called after onInit call in activity
     */
    public void onInit() {
        // called on activity onInit
    }

    /**
     * Step called after onTag call in activity
     *
     * @param tag string passed from FCM notification
     */
    public void onTag(final String tag) {
        // called on activity onTag
    }

    /**
     * Base implementation has no payload, so callers must handle null.
     */
    public ViewSpec getNotificationPayload(final Intent intent) {
        return null;
    }
}
