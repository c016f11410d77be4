package com.gardafen.members.sdk.controllers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.SwitchFieldView;

public final class LocationAlertsController extends ScreenController {

    private SwitchFieldView locationSwitch;
    /**
     * Also run each time the screen is shown, so the switch is always off on entry.
     */
    private Runnable refreshRunnable = this::uncheckLocationSwitch;

    // turns the switch off and disables monitoring
    private void uncheckLocationSwitch() {
        // locationSwitch stays null if the screen bound without a switch field.
        if (locationSwitch != null) {
            locationSwitch.setChecked(false);
        }
        setLocationMonitoringEnabled(false);
    }

    // called back from the user session on resume while the switch is on
    private void onLocationPermissionRevoked() {
        locationSwitch.setChecked(false);
        setLocationMonitoringEnabled(false);
    }

    private void onLocationSwitchChanged(CompoundButton view, boolean value) {
        handleLocationSwitchToggle();
    }

    private void handleLocationSwitchToggle() {
        if (locationSwitch.isOn()) {
            // request location updates, passing the runnable that turns the switch off
            activity.userSession.requestLocationUpdates(refreshRunnable, this);
        } else {
            setLocationMonitoringEnabled(false);
        }
    }

    public static void setLocationMonitoringEnabled(boolean enable) {
        // Standalone SDK builds never store the monitoring pref.
        if (AppUtils.isSdkStandalone()) {
            return;
        }
        SdkState.putBooleanPref("pref_monitoring_location_enabled", enable);
    }

    /*
        LIFECYCLE
     */

    @Override
    public void onScreenBound(Screen s) {
        super.onScreenBound(s);

        View view = fieldViews.get("locationAlertsSwitch");
        if (view == null || !(view instanceof SwitchFieldView)) {
            return;
        }

        locationSwitch = (SwitchFieldView) view;

        boolean locationAllowed = SdkState.getBooleanPref("pref_location_allowed", false);
        boolean monitoringEnabled = SdkState.getBooleanPref("pref_monitoring_location_enabled", false);
        // Shown as on only when location was allowed and monitoring is enabled.
        boolean setChecked = locationAllowed && monitoringEnabled;

        // older versions have no runtime permissions to check
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            locationSwitch.setChecked(setChecked);
        } else {
            // if location is no longer accessible, off there too
            boolean accessible = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            locationSwitch.setChecked(setChecked && accessible);
        }

        locationSwitch.setOnCheckedChangeListener((view1, value) -> onLocationSwitchChanged(view1, value));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (locationSwitch != null && locationSwitch.isOn()) {
            // If permission was revoked while the app was away, the callback turns the switch off.
            activity.userSession.removeLocationUpdates(null, () -> onLocationPermissionRevoked());
        }
    }

    @Override
    public void onShown() {
        super.onShown();

        refreshRunnable.run();
    }

    @Override
    public void onHidden() {
        super.onHidden();

        // store the switch state for location monitoring when leaving this screen
        setLocationMonitoringEnabled(locationSwitch == null || locationSwitch.isOn());
    }
}
