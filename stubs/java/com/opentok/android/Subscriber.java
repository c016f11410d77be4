// Stand-in for the OpenTok Android SDK (video; not served by a registry): plain do-nothing,
// no session ever connects and no video is sent or received.
package com.opentok.android;

import android.content.Context;

public class Subscriber extends SubscriberKit {
    public static class Builder {
        public Builder(Context context, Stream stream) {
        }

        public Subscriber build() {
            return new Subscriber();
        }
    }

    Subscriber() {
    }
}
