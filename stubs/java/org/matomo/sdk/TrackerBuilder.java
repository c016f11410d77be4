// Stand-in for the Matomo Android SDK tracker builder (library not served by a registry).
package org.matomo.sdk;

public final class TrackerBuilder {
    public TrackerBuilder(String apiUrl, int siteId, String trackerName) {
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId, "Default Tracker");
    }

    public Tracker build(Matomo matomo) {
        return new Tracker();
    }
}
