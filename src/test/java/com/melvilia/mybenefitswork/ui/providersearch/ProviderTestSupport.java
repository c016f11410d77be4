package com.melvilia.mybenefitswork.ui.providersearch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;

import java.time.Duration;

/** Provider and pharmacy tests: a member signed in on the home screen, the device's location, texts on screen. */
public final class ProviderTestSupport {
    private ProviderTestSupport() {
    }

    /** Signs anna.berg in from the app's start and waits for home to show its dashboard. */
    public static Activity signIn(Application app) {
        Activity home = AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
        AppTestSupport.waitFor(() -> find(home.getWindow().getDecorView(), "Dental") != null);
        return home;
    }

    /** Grants the location permission and puts the device at this place. */
    public static void locateAt(Application app, double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Signs in, puts the device in downtown Austin and opens the provider search this dashboard call to action starts. */
    public static ProviderSearchActivity searchNearTheMember(Application app, String callToAction) {
        Activity home = signIn(app);
        locateAt(app, 30.2672, -97.7431);
        return open(app, home, callToAction, ProviderSearchActivity.class);
    }

    /** Clicks the view showing this text and opens the screen it starts. */
    public static <T extends Activity> T open(Application app, Activity screen, String text, Class<T> type) {
        View target = find(screen.getWindow().getDecorView(), text);
        if (target == null) {
            throw new AssertionError("no view shows " + text);
        }
        target.performClick();
        return AppTestSupport.startedScreen(app, type).get();
    }

    /** Taps the list row that holds the view showing this text. */
    public static void tapRow(View root, String text) {
        row(root, text).performClick();
    }

    /** The list row that holds the view showing this text. */
    public static View row(View root, String text) {
        return AppTestSupport.rowOf(find(root, text));
    }

    /** Taps the filter pill showing this name. */
    public static void tapPill(View root, String name) {
        RecyclerView pills = root.findViewById(R.id.pills_list);
        View[] found = new View[1];
        int[] next = {0};
        // a search from a call to action builds the pills anew once its specialities load; the row scrolls sideways
        AppTestSupport.waitFor(() -> {
            if (pills.getAdapter() != null && pills.getAdapter().getItemCount() > 0) {
                pills.scrollToPosition(next[0]++ % pills.getAdapter().getItemCount());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (found[0] = find(pills, name)) != null;
        });
        View pill = found[0];
        while (pill.getId() != R.id.pills_name_lay) {
            pill = (View) pill.getParent();
        }
        pill.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view under root whose text contains this text. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
