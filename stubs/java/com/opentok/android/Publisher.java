// Stand-in for the OpenTok Android SDK (video; not served by a registry): plain do-nothing,
// no session ever connects and no video is sent or received.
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
