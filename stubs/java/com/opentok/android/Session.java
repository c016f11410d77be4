// Stand-in for the OpenTok Android SDK (video; not served by a registry): plain do-nothing,
// no session ever connects and no video is sent or received.
package com.opentok.android;

import android.content.Context;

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
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    private final String sessionId;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionListener(SessionListener listener) {
    }

    public void setReconnectionListener(ReconnectionListener listener) {
    }

    public void setArchiveListener(ArchiveListener listener) {
    }

    public void setConnectionListener(ConnectionListener listener) {
    }

    public void connect(String token) {
    }

    public void disconnect() {
    }

    public void publish(PublisherKit publisher) {
    }

    public void unpublish(PublisherKit publisher) {
    }

    public void subscribe(SubscriberKit subscriber) {
    }

    public void unsubscribe(SubscriberKit subscriber) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
