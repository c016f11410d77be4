// Stand-in for the Matomo Android SDK tracker (library not served by a registry): does nothing.
package org.matomo.sdk;

public final class Tracker {
    Tracker() {
    }

    public Tracker setDispatchInterval(long dispatchInterval) {
        return this;
    }

    public void dispatch() {
    }

    public Tracker setUserId(String userId) {
        return this;
    }

    /** Called by the introduction screen with null before any member is known. */
    public void setListener(Object listener) {
    }
}
