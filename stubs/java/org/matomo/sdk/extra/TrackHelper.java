// Stand-in for the Matomo Android SDK TrackHelper (library not served by a registry): collects a
// hit's custom dimensions, event (e_c, e_a, e_n) or screen (url, action_name) and hands it to the
// tracker.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackHelper {
    private final Map<String, String> params = new LinkedHashMap<>();

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper dimension(int id, String value) {
        params.put("dimension" + id, value);
        return this;
    }

    public EventBuilder event(String category, String action) {
        params.put("e_c", category);
        params.put("e_a", action);
        return new EventBuilder(params);
    }

    public Screen screen(String path) {
        params.put("url", path);
        params.put("action_name", path);
        return new Screen(params);
    }

    public abstract static class BaseEvent {
        final Map<String, String> params;

        BaseEvent(Map<String, String> params) {
            this.params = params;
        }

        /** Sends the hit; a null tracker (one that could not be built) sends nothing. */
        public void with(Tracker tracker) {
            if (tracker != null) {
                tracker.track(params);
            }
        }
    }

    public static class EventBuilder extends BaseEvent {
        EventBuilder(Map<String, String> params) {
            super(params);
        }

        public EventBuilder name(String name) {
            params.put("e_n", name);
            return this;
        }
    }

    public static class Screen extends BaseEvent {
        Screen(Map<String, String> params) {
            super(params);
        }
    }
}
