package com.melvilia.mybenefitswork.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;

/**
 * One location lookup for a screen: asks for the location permission (request code 100), has the
 * location turned on (the system's location settings, request code 101), then hands the
 * device's current fix (LocationManager), or null when any step is refused, to the callback. The host forwards its permission result to
 * onPermissionGranted/onPermissionDenied and its settings result to
 * onSettingsResolved/onSettingsDeclined.
 */
public class LocationHelper {

    public static final int PERMISSION_REQUEST_CODE = 100;
    public static final int SETTINGS_REQUEST_CODE = 101;

    private final Activity activity;
    private final LocationCallback callback;

    public LocationHelper(Activity activity, LocationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestLocation() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            checkSettings();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }

    public void onPermissionGranted() {
        checkSettings();
    }

    public void onPermissionDenied() {
        callback.onLocationReceived(null);
    }

    public void onSettingsResolved() {
        readLastLocation();
    }

    public void onSettingsDeclined() {
        callback.onLocationReceived(null);
    }

    private void checkSettings() {
        if (LocationManagerCompat.isLocationEnabled(locationManager())) {
            readLastLocation();
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_REQUEST_CODE);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's current fix from GPS, or from the network where GPS is off (null when neither answers). */
    @SuppressLint("MissingPermission")
    private void readLastLocation() {
        LocationManager manager = locationManager();
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationManagerCompat.getCurrentLocation(manager, provider, null, ContextCompat.getMainExecutor(activity),
                new Consumer<Location>() {
                    @Override
                    public void accept(Location location) {
                        callback.onLocationReceived(location);
                    }
                });
    }

    public interface LocationCallback {
        /** The fix, or null when the permission or the location settings were refused. */
        void onLocationReceived(Location location);

        /** Whether the host explains the permission itself before it is asked for. */
        boolean shouldShowRationale();
    }
}
