package com.melvilia.mybenefitswork.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * One location lookup for a screen: asks for the location permission (request code 100), has the
 * location settings turned on (resolution request code 101), then hands the last known fix, or
 * null when any step is refused, to the callback. The host forwards its permission result to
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
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(request).build();
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest);
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                readLastLocation();
            }
        });
        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(activity, SETTINGS_REQUEST_CODE);
                        return;
                    } catch (IntentSender.SendIntentException ignored) {
                        // falls through to "no location"
                    }
                }
                callback.onLocationReceived(null);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void readLastLocation() {
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
                .addOnCompleteListener(activity, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        callback.onLocationReceived(task.isSuccessful() ? task.getResult() : null);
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
