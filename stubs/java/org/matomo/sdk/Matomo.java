// Stand-in for the Matomo Android SDK (library not served by a registry): keeps one instance per
// process; its trackers send to the tracking URL they are built with.
package org.matomo.sdk;

import android.content.Context;

public final class Matomo {
    private static Matomo instance;

    private Matomo() {
    }

    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) {
            instance = new Matomo();
        }
        return instance;
    }
}
