package com.gardafen.members.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;

/**
 * The session timer of the SDK's main activity, which also keeps the count of unread messages.
 * {@link #reset()} (re)starts the idle timer; when it runs out the session is locked: the lockout
 * time is stored in "pref_app_lockout" and the activity asks the member to authenticate again.
 */
public final class UnreadCounter {
    static final long SESSION_TIMEOUT_MS = 15 * 60 * 1000L;

    private final MainActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int unreadMessages;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            running = false;
            SdkState.putLongPref("pref_app_lockout", System.currentTimeMillis());
            if (MainActivity.instance == activity && activity != null && !activity.isFinishing()) {
                activity.onAppLockout();
            }
        }
    };

    public UnreadCounter(MainActivity activity) {
        this.activity = activity;
    }

    /** Restarts the idle timer. */
    public void reset() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, SESSION_TIMEOUT_MS);
        running = true;
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stores the count of unviewed messages, which the messages button tells a screen reader
     * (messageCount is a message row's own count of messages, not a badge of this count).
     */
    public void setUnviewedMessages(int count) {
        unreadMessages = Math.max(0, count);
    }

    public boolean hasUnreadMessages() {
        return unreadMessages > 0;
    }

    public int getUnreadMessageCount() {
        return unreadMessages;
    }
}
