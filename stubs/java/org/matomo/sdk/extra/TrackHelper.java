// Stand-in for the Matomo Android SDK TrackHelper (library not served by a registry): builds
// nothing and sends nothing.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

public class TrackHelper {
    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper dimension(int id, String value) {
        return this;
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder();
    }

    public Screen screen(String path) {
        return new Screen();
    }

    public abstract static class BaseEvent {
        public void with(Tracker tracker) {
        }
    }

    public static class EventBuilder extends BaseEvent {
        public EventBuilder name(String name) {
            return this;
        }
    }

    public static class Screen extends BaseEvent {
    }
}
