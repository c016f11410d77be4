// Stand-in for the OpenTok Android SDK (video; not served by a registry): no video is sent or
// received; Session connects to the stand-in video server and reports what it answers, and once it
// publishes, the publisher's renderer is handed a frame.
package com.opentok.android;

import android.view.View;

public class PublisherKit {
    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final BaseVideoRenderer renderer;
    private PublisherListener listener;
    private boolean publishVideo = true;

    PublisherKit(BaseVideoRenderer renderer) {
        this.renderer = renderer;
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    /** The camera's first frame, handed to the renderer (onFrame) as the session publishes. */
    void renderFrame() {
        if (renderer != null) {
            renderer.onFrame(renderer.new Frame());
        }
    }

    /** The session published this publisher's stream. */
    void streamCreated(Stream stream) {
        if (listener != null) {
            listener.onStreamCreated(this, stream);
        }
    }

    public void setPublishAudio(boolean publishAudio) {
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public View getView() {
        return renderer != null ? renderer.getView() : null;
    }

    public BaseVideoCapturer getCapturer() {
        return null;
    }

    public void destroy() {
    }
}
