// Stand-in for the OpenTok Android SDK (video; not served by a registry): no video is sent or
// received; Session connects to the stand-in video server, and once it publishes, the publisher's
// renderer is handed a frame (PublisherKit) and its stream is reported.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    public interface CameraListener {
        void onCameraChanged(Publisher publisher, int newCameraId);

        void onCameraError(Publisher publisher, OpentokError error);
    }

    public static class Builder {
        private BaseVideoRenderer renderer;

        public Builder(Context context) {
        }

        public Builder renderer(BaseVideoRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public Publisher build() {
            return new Publisher(renderer);
        }
    }

    Publisher(BaseVideoRenderer renderer) {
        super(renderer);
    }

    public void setCameraListener(CameraListener listener) {
    }

    public void cycleCamera() {
    }
}
