// Stand-in for the Matomo Android SDK tracker (library not served by a registry): sends each
// tracked hit to the tracking URL as Matomo's HTTP tracking API takes it (a GET with idsite,
// rec=1, uid and the hit's parameters), one at a time on a background thread.
package org.matomo.sdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tracker {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "matomo-dispatch");
        thread.setDaemon(true);
        return thread;
    });

    private final String apiUrl;
    private final int siteId;
    private String userId;

    Tracker(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    /** Hits go out as they are tracked, so there is no interval to wait. */
    public Tracker setDispatchInterval(long dispatchInterval) {
        return this;
    }

    public void dispatch() {
    }

    public Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /** Called by the introduction screen with null before any member is known. */
    public void setListener(Object listener) {
    }

    /** Sends one hit with these parameters (TrackHelper's events and screens). */
    public void track(Map<String, String> params) {
        StringBuilder query = new StringBuilder("idsite=").append(siteId).append("&rec=1");
        try {
            if (userId != null) {
                query.append("&uid=").append(URLEncoder.encode(userId, "UTF-8"));
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    query.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final String url = apiUrl + (apiUrl.contains("?") ? "&" : "?") + query;
        SENDER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                // like the real tracker, a hit that cannot be sent is dropped
            }
        });
    }
}
