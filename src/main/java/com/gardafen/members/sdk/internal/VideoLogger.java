package com.gardafen.members.sdk.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

/**
 * VideoLogger runs its own thread and posts video session log statuses to a listener on it.
 */
public final class VideoLogger extends HandlerThread {
    /**
     * Log statuses are delivered to this listener on the logger's own thread.
     */
    private LogListener listener;
    private Handler handler;
    private String jwt = "";

    /**
     * LogListener receives the parameters of each log status
     */
    public interface LogListener {
        public void onLog(HashMap<String, Object> logStatus);
    }

    /**
     *
     * @param listener - the listener receiving the log statuses
     * @param jwt - the jwt sent along with each log status
     */
    VideoLogger(String jwt, LogListener listener) {
        // start() must come before getLooper(), because getLooper() waits until the thread has
        // made its looper.
        super("td__VideoLogger");
        this.jwt = jwt;
        this.listener = listener;
        this.start();
        this.getHandler();
    }

    /**
     * Returns the handler for this thread's looper, creating it once the looper is available.
     * @return the handler, or null while the looper is not ready
     */
    private Handler getHandler() {
        if (handler!=null){
            return handler;
        }
        Looper loop = getLooper();
        if (loop != null) {
            this.handler = new Handler(loop);
        }
        return this.handler;
    }

    /**
     * Pass a status code to the handler in this log's running Thread.
     * @param status - the status code
     */
    private void postLogStatus( String status) {
        // Statuses that are null or empty are dropped, as are all statuses when there is no
        // listener.
        if (listener==null || status==null || status.isEmpty()) {
            return;
        }
        Handler handler = getHandler();
        // If the thread has already quit, getLooper() gives null and the status is dropped.
        if (handler == null) {
            return;
        }
        // Each status gets a new map, so the listener may keep or change it without affecting
        // later statuses.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("log_status_cd", status);
        params.put("jwt", jwt);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLog(params);
            }
        });
    }

    // Log statuses
    void publisherError() {
        postLogStatus("PUBLISHER_ERROR" );
    }
    void publisherStreamCreated() {
        postLogStatus("PUBLISHER_STREAM_CREATED" );
    }
    void publisherStreamDestroyed() {
        postLogStatus("PUBLISHER_STREAM_DESTROYED");
    }
    void sessionArchiveStarted() {
        postLogStatus("SESSION_ARCHIVE_STARTED");
    }
    void sessionArchiveStopped() {
        postLogStatus("SESSION_ARCHIVE_STOPPED");
    }
    void sessionConnected() {
        postLogStatus("SESSION_SESSION_CONNECTED");
    }
    void sessionConnectionCreated() {
        postLogStatus("SESSION_CONNECTION_CREATED");
    }
    void sessionConnectionDestroyed() {
        postLogStatus("SESSION_CONNECTION_DESTROYED");
    }
    void sessionDisconnected() {
        postLogStatus("SESSION_SESSION_DISCONNECTED");
    }
    void sessionError() {
        postLogStatus("SESSION_ERROR");
    }
    void sessionReconnected() {
        postLogStatus("SESSION_SESSION_RECONNECTED");
    }
    void sessionReconnecting() {
        postLogStatus("SESSION_SESSION_RECONNECTING");
    }
    void sessionStreamCreated() {
        postLogStatus("SESSION_STREAM_CREATED");
    }
    void sessionStreamDestroyed() {
        postLogStatus("SESSION_STREAM_DESTROYED");
    }
    void subscriberConnected() {
        postLogStatus("SUBSCRIBER_CONNECTED");
    }
    void subscriberDisconnected() {
        postLogStatus("SUBSCRIBER_DISCONNECTED");
    }
    void subscriberError() {
        postLogStatus("SUBSCRIBER_ERROR");
    }
    void subscriberReconnected() {
        postLogStatus("SUBSCRIBER_RECONNECTED");
    }
    void subscriberVideoDisableWarning() {
        postLogStatus("SUBSCRIBER_VIDEO_DISABLE_WARNING");
    }
    void subscriberVideoDisableWarningLifted() {
        postLogStatus("SUBSCRIBER_VIDEO_DISABLE_WARNING_LIFTED");
    }
    void subscriberVideoDisabled() {
        postLogStatus("SUBSCRIBER_VIDEO_DISABLED");
    }
    void subscriberVideoEnabled() {
        postLogStatus("SUBSCRIBER_VIDEO_ENABLED");
    }

}
