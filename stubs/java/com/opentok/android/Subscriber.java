// Stand-in for the OpenTok Android SDK (video; not served by a registry): no video is sent or
// received; Session connects to the stand-in video server and reports what it answers.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class Subscriber extends SubscriberKit {
    public static class Builder {
        private final Context context;

        public Builder(Context context, Stream stream) {
            this.context = context;
        }

        public Subscriber build() {
            return new Subscriber(new View(context));
        }
    }

    Subscriber(View view) {
        super(view);
    }
}
