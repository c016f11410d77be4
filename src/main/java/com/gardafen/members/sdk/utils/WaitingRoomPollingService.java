package com.gardafen.members.sdk.utils;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardafen.members.sdk.SdkState;

import org.json.JSONObject;

/**
 * Polls the status of the consult the member waits for (pref "pref_consult_id") while the video
 * visit's waiting room is open, and broadcasts each status locally as "consult_status_intent"
 * (extras consultation_id, consult_status, status_text). When the consult is ready it is queued in
 * {@link #pendingConsultId}, for MainActivity to launch when it resumes. Polling ends when the
 * consult is ready, completed or cancelled, when the session ends, or after an hour.
 */
public final class WaitingRoomPollingService extends IntentService {
    /** The consult waiting to be launched; -1 when none. */
    public static long pendingConsultId = -1;

    static final long POLL_INTERVAL_MS = 10 * 1000L;
    static final long MAX_POLLING_MS = 60 * 60 * 1000L;

    public WaitingRoomPollingService() {
        super("td__WaitingRoomPollingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long consultId = SdkState.getLongPref("pref_consult_id", -1);
        long start = SdkState.getLongPref("pref_waiting_room_polling_start", System.currentTimeMillis());
        String lastStatus = null;
        while (consultId != -1 && SdkState.gardafenApi != null && SdkState.sessionToken != null
                && System.currentTimeMillis() - start < MAX_POLLING_MS) {
            JSONObject status = SdkState.gardafenApi.getConsultStatus(String.valueOf(consultId));
            if (status != null) {
                String consultStatus = status.optString("consult_status", null);
                if (consultStatus != null && !consultStatus.equalsIgnoreCase(lastStatus)) {
                    lastStatus = consultStatus;
                    Intent update = new Intent("consult_status_intent");
                    update.putExtra("consultation_id", (int) consultId);
                    update.putExtra("consult_status", consultStatus);
                    update.putExtra("status_text", status.optString("status_text", ""));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(update);
                }
                if ("Ready".equalsIgnoreCase(consultStatus)) {
                    pendingConsultId = consultId;
                    return;
                }
                if ("Completed".equalsIgnoreCase(consultStatus) || "Cancelled".equalsIgnoreCase(consultStatus)) {
                    return;
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            consultId = SdkState.getLongPref("pref_consult_id", -1);
        }
    }
}
