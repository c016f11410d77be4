// Stand-in for the OpenTok Android SDK (video; not served by a registry): no video is sent or
// received; Session connects to the stand-in video server and reports what it answers.
package com.opentok.android;

public class Stream {
    private final String streamId;

    Stream(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }
}
