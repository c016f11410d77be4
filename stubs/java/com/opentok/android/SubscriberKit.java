// Stand-in for the OpenTok Android SDK (video; not served by a registry): no video is sent or
// received; Session connects to the stand-in video server and reports what it answers.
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

    private final View view;
    private VideoListener videoListener;
    private SubscriberListener subscriberListener;
    /** Set when the session subscribes this subscriber. */
    Session session;

    SubscriberKit(View view) {
        this.view = view;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.subscriberListener = listener;
    }

    /** The session subscribed: the subscriber connects and its (blank) video starts. */
    void connected() {
        if (subscriberListener != null) {
            subscriberListener.onConnected(this);
        }
        if (videoListener != null) {
            videoListener.onVideoDataReceived(this);
        }
    }

    public void setStreamListener(StreamListener listener) {
    }

    public void setStyle(String key, String value) {
    }

    public Session getSession() {
        return session;
    }

    public View getView() {
        return view;
    }

    public void destroy() {
    }
}
