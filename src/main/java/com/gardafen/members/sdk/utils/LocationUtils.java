package com.gardafen.members.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;

/**
 * Location for the SDK's screens: static checks (is location on, is it permitted) and, per
 * activity, the member's last location, one-off requests and running updates through the fused
 * location provider. Updates stop while the activity is paused and resume with it.
 */
public final class LocationUtils {
    /** Request code of the SDK's location permission request. */
    public static final int LOCATION_PERMISSION_REQUEST = 4101;
    static final long UPDATE_INTERVAL_MS = 60 * 1000L;

    /** Receives locations of a request or of running updates. */
    public interface Listener {
        void onLocation(Location location);
    }

    private final Activity activity;
    private final FusedLocationProviderClient client;
    private final Map<Object, LocationCallback> updates = new HashMap<>();
    private Location lastLocation;
    private boolean paused;

    public LocationUtils(Activity activity) {
        this.activity = activity;
        this.client = LocationServices.getFusedLocationProviderClient(activity);
    }

    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when location is permitted and a location provider is switched on. */
    public static boolean isLocationEnabled(Context context) {
        if (!hasLocationPermission(context)) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /** Asks for the location permission; onDenied runs when it was refused before. */
    public void requestLocationPermission(Runnable onDenied, Listener listener) {
        if (hasLocationPermission(activity)) {
            requestLocation(listener, onDenied, null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    && onDenied != null) {
                onDenied.run();
            }
            activity.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        }
    }

    /** Runs the action when location is permitted, otherwise the other one (when given). */
    public void runIfLocationPermitted(Runnable action, Runnable otherwise) {
        if (hasLocationPermission(activity)) {
            action.run();
        } else if (otherwise != null) {
            otherwise.run();
        }
    }

    /**
     * One location for the listener: the last known one, else a fresh fix. onDenied runs when
     * location is not permitted, onDone when the request ends either way.
     */
    @SuppressWarnings("MissingPermission")
    public void requestLocation(final Listener listener, Runnable onDenied, final Runnable onDone) {
        if (!hasLocationPermission(activity)) {
            if (onDenied != null) {
                onDenied.run();
            }
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        client.getLastLocation().addOnCompleteListener(activity, task -> {
            Location location = task.isSuccessful() ? task.getResult() : null;
            if (location != null) {
                deliver(listener, location, onDone);
                return;
            }
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1);
            client.requestLocationUpdates(request, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    client.removeLocationUpdates(this);
                    deliver(listener, result.getLastLocation(), onDone);
                }
            }, Looper.getMainLooper());
        });
    }

    /** Two-step form: onDone runs when the request ends, the listener gets the location. */
    public void requestLocation(Runnable onDone, Listener listener) {
        requestLocation(listener, null, onDone);
    }

    private void deliver(Listener listener, Location location, Runnable onDone) {
        if (location != null) {
            lastLocation = location;
            if (listener != null) {
                listener.onLocation(location);
            }
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /** Running updates for the listener; onStart runs as they start, onStop if they cannot. */
    public void startLocationUpdates(final Listener listener, Runnable onStop, Runnable onStart) {
        if (!hasLocationPermission(activity)) {
            if (onStop != null) {
                onStop.run();
            }
            return;
        }
        if (onStart != null) {
            onStart.run();
        }
        addUpdates(listener, location -> {
            if (listener != null) {
                listener.onLocation(location);
            }
        });
    }

    /** Running updates for the owner: onUpdate runs with each new location. */
    public void requestLocationUpdates(final Runnable onUpdate, Object owner) {
        addUpdates(owner, location -> onUpdate.run());
    }

    /** Stops the owner's updates (all when null); onStopped runs afterwards. */
    public void removeLocationUpdates(Object owner, Runnable onStopped) {
        if (owner == null) {
            for (LocationCallback callback : updates.values()) {
                client.removeLocationUpdates(callback);
            }
            updates.clear();
        } else {
            LocationCallback callback = updates.remove(owner);
            if (callback != null) {
                client.removeLocationUpdates(callback);
            }
        }
        if (onStopped != null) {
            onStopped.run();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void addUpdates(Object owner, final Listener sink) {
        if (!hasLocationPermission(activity)) {
            return;
        }
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                Location location = result.getLastLocation();
                if (location != null) {
                    lastLocation = location;
                    sink.onLocation(location);
                }
            }
        };
        LocationCallback old = updates.put(owner, callback);
        if (old != null) {
            client.removeLocationUpdates(old);
        }
        if (!paused) {
            client.requestLocationUpdates(request(), callback, Looper.getMainLooper());
        }
    }

    private static LocationRequest request() {
        return LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(UPDATE_INTERVAL_MS);
    }

    public void pauseTracking() {
        paused = true;
        for (LocationCallback callback : updates.values()) {
            client.removeLocationUpdates(callback);
        }
    }

    @SuppressWarnings("MissingPermission")
    public void resumeTracking() {
        paused = false;
        if (!hasLocationPermission(activity)) {
            return;
        }
        for (LocationCallback callback : updates.values()) {
            client.requestLocationUpdates(request(), callback, Looper.getMainLooper());
        }
    }
}
