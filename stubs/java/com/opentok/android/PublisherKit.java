// Stand-in for the OpenTok Android SDK (video; not served by a registry): plain do-nothing,
// no session ever connects and no video is sent or received.
package com.opentok.android;

import android.view.View;

public class PublisherKit {
    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final BaseVideoRenderer renderer;

    PublisherKit(BaseVideoRenderer renderer) {
        this.renderer = renderer;
    }

    public void setPublisherListener(PublisherListener listener) {
    }

    public void setPublishAudio(boolean publishAudio) {
    }

    public void setPublishVideo(boolean publishVideo) {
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
