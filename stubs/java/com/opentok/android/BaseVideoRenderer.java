// Stand-in for the OpenTok Android SDK (video; not served by a registry): no video is sent or
// received; once a session publishes, the publisher's renderer is handed one (empty) frame through
// onFrame, as a camera's first frame, and a custom renderer shows its view from there.
package com.opentok.android;

import android.view.View;

public abstract class BaseVideoRenderer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    /** A frame of the video; the stand-in's frames carry no picture. */
    public final class Frame {
        protected Frame() {
        }
    }

    public abstract View getView();

    /** Called for each frame of the video to render. */
    public abstract void onFrame(Frame frame);
}
