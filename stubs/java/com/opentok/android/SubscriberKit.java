// Stand-in for the OpenTok Android SDK (video; not served by a registry): plain do-nothing,
// no session ever connects and no video is sent or received.
package com.opentok.android;

import android.view.View;

public class SubscriberKit {
    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    public interface StreamListener {
        void onReconnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);
    }

    SubscriberKit() {
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void setSubscriberListener(SubscriberListener listener) {
    }

    public void setStreamListener(StreamListener listener) {
    }

    public void setStyle(String key, String value) {
    }

    public Session getSession() {
        return null;
    }

    public View getView() {
        return null;
    }

    public void destroy() {
    }
}
