/*
 * Receives Firebase Cloud Messaging pushes, logs their sender and payloads, and turns any message
 * that carries a data payload into a system notification that opens PushNotificationActivity.
 * onMessageReceived logs the message and passes it to handleDataPayload. handleDataPayload copies
 * the title, body, ImageURL and ExpiryTime keys into a Notification model and hands it, with the
 * MemberId key, to showNotification. showNotification builds a notification that cancels itself
 * when tapped and carries both values as intent extras. On Android O and later it registers the
 * default channel first. onNewToken stores each refreshed registration token in AppManager.
 */
package com.melvilia.mybenefitswork.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melvilia.core.model.Notification;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.notification.PushNotificationActivity;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.logDebug(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtils.logDebug(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtils.logDebug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Runs for every message. A message with only a notification payload and no data keys
        // passes through without showing anything.
        handleDataPayload(remoteMessage);
    }

    private void handleDataPayload(RemoteMessage remoteMessage) {
        // The model is created before the size check but is only used when data keys exist.
        Notification notification = new Notification();

        if (remoteMessage.getData().size() > 0) {
            // A key missing from the data map gives null for its field, because Map.get returns
            // null for absent keys.
            notification.setFromNotification(true);
            // title,body,MemberId given in notification
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("body");
            // MemberId is not stored in the model; it travels separately as the
            // NotificationMemberId extra.
            String memberId = remoteMessage.getData().get("MemberId");
            String imageUrl = remoteMessage.getData().get("ImageURL");
            String expiryTime = remoteMessage.getData().get("ExpiryTime");

            notification.setTitle(title);
            notification.setDescription(body);
            notification.setImageUrl(imageUrl);
            notification.setExpiryDate(expiryTime);

            showNotification(notification, memberId);
        }
    }

    private void showNotification(Notification notification, String memberId) {
        // The random value is both the notify id and the PendingIntent request code, so successive
        // pushes normally show as separate notifications, each with its own pending intent, rather
        // than replacing the last one. Negative values are accepted by both.
        int messageId = new Random().nextInt();
        LogUtils.logDebug("***", "MessageID [" + messageId + "]");

        Intent notificationIntent = new Intent(this, PushNotificationActivity.class);
        notificationIntent.putExtra("Notification", notification);
        notificationIntent.putExtra("NotificationMemberId", memberId);
        // With CLEAR_TOP plus SINGLE_TOP, a PushNotificationActivity already at the top is reused
        // and gets the new intent, instead of a second copy being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels any pending intent with the same request code and creates a
        // new one, so the extras always come from this push.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, messageId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);

        notificationBuilder.setContentTitle(notification.getTitle());
        notificationBuilder.setContentText(notification.getDescription());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        // From Lollipop on, the branded small icon is tinted with the notification color. Older
        // versions fall back to the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.icon_notification);
            notificationBuilder.setColor(getResources().getColor(R.color.notification_color));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists does not reset the importance the user chose,
            // so it is fine to call this for every message.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(messageId, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils.logDebug(TAG, "Refreshed token: " + s);

        // The new token replaces whatever device token AppManager held before.
        AppManager.getInstance().setDeviceToken(s);
    }
}
