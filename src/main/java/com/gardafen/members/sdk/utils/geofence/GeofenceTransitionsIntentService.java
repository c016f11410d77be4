/*
 * Receives geofence transition intents from Play Services and turns each into either an in-app
 * data event or a system notification. onHandleIntent reads the event, parseRequestId takes the
 * request ID of the first triggering geofence, and resolveGeofenceDetails splits it into
 * notification name, geofence ID and name, loading the region and notification texts from the
 * session manager. In standalone mode the payload from GeofenceLocationThread goes to the data
 * callback and a package-limited broadcast. Otherwise weekly and repeat-delay limits are checked
 * against trigger records in the campaign data, and showNotification posts the notification and
 * appends a new record.
 */
package com.gardafen.members.sdk.utils.geofence;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.GeofencingEvent;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.ScreenManager;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.Gardafen;
import com.gardafen.members.sdk.model.campaign.Campaign;
import com.gardafen.members.sdk.model.campaign.CampaignNotification;
import com.gardafen.members.sdk.model.campaign.Geofence;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the geofencing transitions.
 */
public final class GeofenceTransitionsIntentService extends IntentService {

    /**
     * The request ID representing the geofence that triggered the notification
     */
    private String geofenceRequestId = "";
    /**
     * Filled by resolveGeofenceDetails; campaignName holds the geofence's name and fills the
     * {geofence_name} placeholder of the notification texts.
     */
    private String geofenceName = "";
    private String campaignName = "";
    private String notificationTitle = "";
    private String notificationMessage = "";
    /**
     * Looked up from the request's geofence ID only for one-colon request IDs; showNotification
     * needs it for the coordinates and the trigger record.
     */
    private Geofence currentRegion = null;
    private CampaignNotification currentNotification = null;

    public GeofenceTransitionsIntentService() {
        super(GeofenceTransitionsIntentService.class.getSimpleName());
    }

    /**
     * Returns true when the notification must not be shown: when the notification or its campaign
     * is null, when the weekly count reaches weekLimit, or when the repeat delay is still running.
     * Trigger records are parsed as time, latitude and longitude separated by colons, kept per
     * notification name under "triggered_notifications" in the campaign data; no list or an empty
     * list means not limited.
     */
    private boolean isNotificationLimited(CampaignNotification notification, Geofence region) {
        if (notification != null && notification.campaign != null) {

            notification.campaign.setData(ScreenManager.deserializeTypedMap(notification.campaign.dbData));
            HashMap<String, Object> data = notification.campaign.getData();


            Object triggeredNotificationsObj = data.get("triggered_notifications");
            if (triggeredNotificationsObj instanceof HashMap<?, ?>) {
                HashMap<String, Object> triggeredNotifications = (HashMap<String, Object>) triggeredNotificationsObj;
                Object records = triggeredNotifications.get(notification.name);

                if (records != null) {

                    ArrayList<String> list = (ArrayList<String>) records;
                    if (list.size() > 0) {
                        for (int c = 0; c < list.size(); c ++) {
                            // Records older than 7 days (604,800,000 ms) are removed from the
                            // in-memory list; the index steps back so the record that moves into
                            // this slot is not skipped.
                            String[] parts = list.get(c).split(":");
                            long triggerTime = Long.parseLong(parts[0]);
                            if (System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7 > triggerTime) {
                                // delete trigger record older than a week
                                list.remove(c);
                                c --;
                            }
                        }

                        // check week count
                        if (list.size() < notification.weekLimit) {
                            // Example: weekLimit 3 with records from 1, 2 and 9 days ago keeps 2,
                            // which is below 3, so the repeat delay decides.
                            return isRepeatDelayActive(list, notification.minimumRepeatDelay, region);
                        } else {
                            return true;
                        }
                    }
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns true when region is null or when a record at exactly the same coordinates is younger
     * than minimumRepeatDelay seconds; a delay of 0 disables the check. Example: delay 3600 and a
     * record from 20 minutes ago at these coordinates gives 1200 < 3600, so the notification is
     * held back.
     */
    private boolean isRepeatDelayActive(ArrayList<String> triggerList, int minimumRepeatDelay, Geofence region) {
        if (region == null) {
            return true;
        }

        if (minimumRepeatDelay == 0) {
            return false;
        }

        for (int c = 0; c < triggerList.size(); c ++) {
            String[] parts = triggerList.get(c).split(":");
            double lat = Double.parseDouble(parts[1]);
            double lon = Double.parseDouble(parts[2]);

            if (lat == region.latitude && lon == region.longitude) {
                long triggerTime = Long.parseLong(parts[0]);
                long elapsed = (System.currentTimeMillis() - triggerTime) / 1000;

                if (elapsed < minimumRepeatDelay) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Tracks a screen view named after the notification and coordinates, then posts the
     * notification under the fixed ID 1, so a newer geofence notification replaces the previous
     * one. The trigger is recorded only after notify returns; any exception, including a null
     * currentRegion or a missing activity class, is logged and nothing is recorded.
     */
    private void showNotification() {
        try {
            String coordinates = "<" + currentRegion.latitude + "," + currentRegion.longitude + ">";

            if (SdkState.baseHelper != null) {
                SdkState.baseHelper.trackScreen("notifications/geofence/" + this.geofenceName + coordinates);
                SdkState.flushTracker();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(DrawableRes.U)
                    .setContentText(notificationMessage)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                    .setContentTitle(notificationTitle);

            if (Build.VERSION.SDK_INT >= 21) {
                builder.setCategory(NotificationCompat.CATEGORY_ALARM);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("NOTIFICATION_CHANNEL_ID_GENERAL");
            }

            Intent intent = new Intent();
            // The launched activity is looked up by name and receives the notification name and
            // coordinate label as extras; with request code 0 and FLAG_UPDATE_CURRENT the latest
            // extras replace those of an earlier pending notification.
            intent.setClass(getApplicationContext(), Class.forName("com.gardafen.members.AppMainActivity"));

            intent.putExtra("intent_geofence_notification_name", this.geofenceName);
            intent.putExtra("intent_geofence_label", coordinates);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(1, notification);
            recordTriggeredNotification(currentNotification, currentRegion);
        } catch (Exception e) {
            Logger.error(this, "error displaying notification: " + e.getMessage());
        }
    }

    /**
     * Takes the request ID from the first triggering geofence's string form, between "CIRCLE id:"
     * (10 characters, hence the offset) and " transitions:". An empty list leaves
     * geofenceRequestId unchanged.
     */
    private void parseRequestId(List<com.google.android.gms.location.Geofence> triggeringGeofences) {
        for (com.google.android.gms.location.Geofence geofence : triggeringGeofences ) {
            int start = geofence.toString().indexOf("CIRCLE id:");
            int end = geofence.toString().indexOf(" transitions:");
            geofenceRequestId = geofence.toString().substring(start + 10, end);
            break; // only one
        }
    }

    /**
     * With two or more colons, as in standalone IDs, the third part minus its "__" prefix becomes
     * campaignName and no region or notification is looked up. With one colon the geofence ID is
     * resolved through the session manager and the notification texts are formatted with the
     * geofence's name. Example: "welcome:42" loads geofence 42 and notification "welcome".
     */
    private void resolveGeofenceDetails() {
        String[] parts = geofenceRequestId.split(":");

        if (parts.length > 1) {
            geofenceName = parts[0];
            String geofenceId = parts[1];
            String tmp = geofenceRequestId;
            int occurrences = AppUtils.countOccurrences(tmp, ":");
            if (occurrences > 1) campaignName = parts[2].substring(2);
            else {
                currentRegion = SdkState.sessionManager.findGeofence(geofenceId);
                if (currentRegion != null && geofenceName != null && !geofenceName.isEmpty()) {

                    campaignName = currentRegion.name;
                    currentNotification = SdkState.sessionManager.findNotification(geofenceName);
                    if (currentNotification != null) {

                        Pair<String, String> nPair = GeofenceLocationThread.formatNotificationText(currentNotification.title, currentNotification.message, currentNotification.titleDynamic, currentNotification.messageDynamic, campaignName);
                        notificationTitle = nPair.first;
                        notificationMessage = nPair.second;
                    }
                }
            }
        }
    }

    /**
     * Appends a record of the current time and region to the notification's list in the campaign
     * data, creating the list or the whole "triggered_notifications" map when absent, then saves;
     * isNotificationLimited reads these records on later triggers. Nothing is recorded unless
     * region, notification, its campaign and the session manager are all non-null.
     */
    private void recordTriggeredNotification(CampaignNotification notification, Geofence region) {

        if (region != null && notification != null && notification.campaign != null && SdkState.sessionManager != null) {
            String triggerRecord = System.currentTimeMillis() + ":" + region.toString();

            // Data is deserialized again from dbData, so the record is appended to the stored
            // state rather than to the list pruned in isNotificationLimited.
            notification.campaign.setData(ScreenManager.deserializeTypedMap(notification.campaign.dbData));
            HashMap<String, Object> data = notification.campaign.getData();

            Object triggeredNotificationsObj = data.get("triggered_notifications");

            if (triggeredNotificationsObj instanceof HashMap<?, ?>) {
                HashMap<String, Object> triggeredNotifications = (HashMap<String, Object>) triggeredNotificationsObj;
                Object records = triggeredNotifications.get(notification.name);

                if (records != null) {
                    ((ArrayList<String>) records).add(triggerRecord);
                    saveCampaignData(notification.campaign, data);
                } else {
                    ArrayList<String> list = new ArrayList<>();

                    list.add(triggerRecord);
                    triggeredNotifications.put(notification.name, list);

                    saveCampaignData(notification.campaign, data);
                }
            } else {
                ArrayList<String> list = new ArrayList<>();

                list.add(triggerRecord);

                HashMap<String, Object> triggeredNotifications = new HashMap<>();
                triggeredNotifications.put(notification.name, list);
                data.put("triggered_notifications", triggeredNotifications);

                saveCampaignData(notification.campaign, data);
            }
        }
    }

    /**
     * Re-encodes the whole data map into dbData and saves the campaign.
     */
    private void saveCampaignData(Campaign campaign, HashMap<String, Object> data) {
        campaign.dbData = SdkState.sessionManager.encodeTypedMap(data);
        campaign.save();
    }

    /**
     * Handles a geofencing event: either broadcasts its payload or shows the notification.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // An event error ends handling with only a log line.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {
            Logger.error(this, "error code: " + geofencingEvent.getErrorCode());
            return;
        }

        int transitionType = geofencingEvent.getGeofenceTransition();
        List<com.google.android.gms.location.Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

        parseRequestId(triggeringGeofences);

        // An empty ID means nothing usable was parsed, so neither a notification nor a payload can
        // be resolved.
        if (geofenceRequestId.isEmpty()) {
            Logger.error(this, "error: No request ID");
            return;
        }

        try {
            resolveGeofenceDetails();
        } catch (Exception e) {
            Logger.error(this, "error: processing Request ID: " + e.getMessage());
            return;
        }

        Logger.debug(this, "received " + triggeringGeofences.size() + " geofence events, transition type: " + transitionType + ", notification: " + geofenceRequestId);

        // Limits apply only in notification mode; standalone events are always forwarded.
        if (!AppUtils.isSdkStandalone() && isNotificationLimited(currentNotification, currentRegion)) {
            Logger.info(this, "limit reached for geofence notification");
            return;
        }

        if (AppUtils.isSdkStandalone()) {
            // The payload is null when the notification name is empty or campaignName is null; the
            // callback then receives null and the broadcast carries no payload extra.
            HashMap<String, Object> payload = GeofenceLocationThread.buildGeofenceEventPayload(getApplicationContext(), this.geofenceName, campaignName);
            if (Gardafen.getDataCallback() != null) {
                Gardafen.getDataCallback().onData(payload);
            }

            Intent broadcastIntent = new Intent("gardafen.intent.action.GEOFENCE_EVENT");
            if (payload != null) broadcastIntent.putExtra("gardafen_intent_geofence_payload", payload);
            // setPackage restricts the broadcast to receivers in this app.
            broadcastIntent.setPackage(getPackageName());
            sendBroadcast(broadcastIntent);
        } else {
            // Send notification mode
            if (!MainActivity.resumed) {
                // The notification is posted only while MainActivity is not resumed; otherwise the
                // trigger is dropped and not recorded.
                showNotification();
            }
        }
    }
}
