// Stand-in for the OpenTok Android SDK (video; not served by a registry). No media is sent or
// received: the session connects to the video server that the app's string resource "opentok_api_url"
// names, GET <url>/session/<sessionId>?token=<token>, which answers with the streams
// the other side publishes ({"streams": ["id", ...]}) or refuses; each stream is handed to the
// session listener, publishing and subscribing report at once, and a subscriber shows a blank view.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Session {
    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    public interface ArchiveListener {
        void onArchiveStarted(Session session, String id, String name);

        void onArchiveStopped(Session session, String id);
    }

    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);

        void onConnectionDestroyed(Session session, Connection connection);
    }

    public static class Builder {
        private final Context context;
        private final String sessionId;

        /**
         * The API key is ignored in this stub, whereas the OpenTok SDK uses it to identify the
         * project the session belongs to.
         */
        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId, context.getString(context.getResources()
                    .getIdentifier("opentok_api_url", "string", context.getPackageName())));
        }
    }

    private final String sessionId;
    private final String apiUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionListener listener;
    private boolean connected;

    Session(String sessionId, String apiUrl) {
        this.sessionId = sessionId;
        this.apiUrl = apiUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * The reconnection, archive and connection listeners are dropped in this stub, so their
     * callbacks never run; the OpenTok SDK reports those events to them.
     */
    public void setReconnectionListener(ReconnectionListener listener) {
    }

    public void setArchiveListener(ArchiveListener listener) {
    }

    public void setConnectionListener(ConnectionListener listener) {
    }

    public void connect(final String token) {
        new Thread(() -> {
            try {
                URL url = new URL(apiUrl + "/session/" + URLEncoder.encode(sessionId, "UTF-8")
                        + "?token=" + URLEncoder.encode(String.valueOf(token), "UTF-8"));
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                int code = http.getResponseCode();
                try (InputStream in = code == 200 ? http.getInputStream() : http.getErrorStream()) {
                    JSONObject reply = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                    if (code != 200) {
                        post(() -> listener.onError(this, new OpentokError(code, reply.optString("error"))));
                        return;
                    }
                    JSONArray streams = reply.getJSONArray("streams");
                    post(() -> {
                        connected = true;
                        listener.onConnected(this);
                        for (int i = 0; i < streams.length(); i++) {
                            listener.onStreamReceived(this, new Stream(streams.optString(i)));
                        }
                    });
                }
            } catch (Exception e) {
                post(() -> listener.onError(this, new OpentokError(1006, "Could not connect: " + e.getMessage())));
            }
        }, "opentok session").start();
    }

    private void post(Runnable event) {
        handler.post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            post(() -> listener.onDisconnected(this));
        }
    }

    public void publish(PublisherKit publisher) {
        post(() -> {
            publisher.renderFrame();
            publisher.streamCreated(new Stream("publisher-" + sessionId));
        });
    }

    /**
     * Does nothing in this stub, where the OpenTok SDK stops publishing the publisher's stream.
     */
    public void unpublish(PublisherKit publisher) {
    }

    public void subscribe(SubscriberKit subscriber) {
        subscriber.session = this;
        post(subscriber::connected);
    }

    /**
     * Also does nothing, where the SDK stops receiving the subscribed stream.
     */
    public void unsubscribe(SubscriberKit subscriber) {
    }

    /**
     * Pausing and resuming change nothing in this stub; the SDK pauses and resumes the session's
     * video.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
