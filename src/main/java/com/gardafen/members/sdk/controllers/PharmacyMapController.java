/*
 * Shows a map field on a screen, puts markers at the addresses given through setAddresses, and
 * offers to open a tapped marker in Google Maps. configure finds the "pharmacyMap" field, starts
 * its MapView and waits for the map. Once the map is ready it sets the default camera and calls
 * geocodeAddresses, which looks up the addresses on a worker thread and then adds markers and fits
 * the camera on the main thread. The addresses must be set before the map is ready, because
 * setAddresses does not start geocoding itself. Screen lifecycle calls are passed on to the
 * MapView, and the my-location layer is turned on when the screen loads and off when it hides.
 */
package com.gardafen.members.sdk.controllers;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.LocationUtils;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.MapFieldView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PharmacyMapController extends ScreenController {
    private ArrayList<String> addresses;
    private GoogleMap googleMap;
    private MapView mapView;
    /**
     * Camera target used before any markers exist; when no address gets a match, the camera stays
     * here.
     */
    private LatLng defaultLocation = new LatLng(40.748368, -73.985809);
    private int defaultZoom = 15;
    /**
     * Rebuilt on each geocoding pass, and only on the main thread.
     */
    private ArrayList<com.google.android.gms.maps.model.Marker> markers;
    private FormField pharmacyField;

    /**
     * Asks the user, through a modal, before leaving for Google Maps; the intent starts only when
     * Okay is tapped, and cancel just closes the modal.
     */
    private void launchMapsDirections(com.google.android.gms.maps.model.Marker marker) {
        // Builds a geo URI holding the marker's coordinates, with the encoded marker title as the
        // label in parentheses.
        Uri gmmIntentUri = Uri.parse("geo:"+ marker.getPosition().latitude + ","+ marker.getPosition().longitude +"?q="+ marker.getPosition().latitude +","+ marker.getPosition().longitude + "("+ Uri.encode(marker.getTitle()) +")");
        final Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Limits the intent to the Google Maps app instead of letting any geo handler take it.
        intent.setPackage("com.google.android.apps.maps");

        ArrayList<FormField> buttons = new ArrayList<>();
        FormField btn1 = new FormField();
        btn1.title = SdkState.baseHelper.getLocalizedString("Okay");
        btn1.color = screen.barColor;
        // Picks the button color: the bar color unless it is empty or white, then the background
        // color unless that is white or clear, then lightBlue. For example, barColor "white" with
        // backgroundColor "clear" gives lightBlue.
        if (screen.barColor.isEmpty() || screen.barColor.equalsIgnoreCase("white")) {
            if (screen.backgroundColor.equalsIgnoreCase("white") || screen.backgroundColor.equalsIgnoreCase("clear")) {
                btn1.color = "lightBlue";
            } else {
                btn1.color = screen.backgroundColor;
            }
        }
        btn1.image = "icn-ok";
        btn1.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField field) {
                // Flags the activity before it hands off to the external app.
                activity.launchingExternal = true;
                activity.startActivity(intent);
            }
        };
        buttons.add(btn1);

        activity.showModal(SdkState.baseHelper.getLocalizedString("Go to Maps"), null, SdkState.baseHelper.getLocalizedString("You will be redirected to Google Maps"),
                context.getString(android.R.string.cancel), buttons, false, null);
    }

    private void geocodeAddresses() {
        // Does nothing until the map is ready and the addresses are set; onMapReady is the only
        // caller shown, so addresses set after that are not drawn.
        if (addresses != null && addresses.size() > 0 && Geocoder.isPresent() && googleMap != null) {
            final Geocoder gCoder = new Geocoder(this.context, Locale.ENGLISH);
            final List<Address> geoCodeMatches = new ArrayList<>();
            // The lookups go over the network, so they run off the main thread; the markers are
            // placed back on it.
            new Thread(() -> {
                for (String address : addresses) {
                    try {
                        if (address.length() > 0) {
                            // Cuts everything from the first parenthesis onward, so "12 Main St
                            // (Back entrance)" becomes "12 Main St " and only that text is looked
                            // up.
                            address = address.split("\\(")[0];
                            // Takes at most one match per address; an address with no match is
                            // skipped.
                            List<Address> matches = gCoder.getFromLocationName(address, 1);
                            if (matches.size() > 0) {
                                Address geocodedAddress = matches.get(0);
                                // Keeps the trimmed address on the result so it can become the
                                // marker snippet.
                                Bundle extras = new Bundle();
                                extras.putString("rawAddress", address);
                                geocodedAddress.setExtras(extras);
                                geoCodeMatches.add(geocodedAddress);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                activity.getMainHandler().post(() -> {
                    // Removes earlier markers so a repeat pass does not stack duplicates.
                    googleMap.clear();
                    markers = new ArrayList<>();
                    for (Address geocodedAddress : geoCodeMatches) {
                        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                        markerOptions.position(new LatLng(geocodedAddress.getLatitude(), geocodedAddress.getLongitude()));
                        markerOptions.title(geocodedAddress.getFeatureName());
                        // The snippet falls back to the feature name; the click listener offers
                        // directions only when both title and snippet are non-null.
                        markerOptions.snippet(geocodedAddress.getExtras().getString("rawAddress", geocodedAddress.getFeatureName()));
                        markers.add(googleMap.addMarker(markerOptions));
                    }
                    // One marker is centered at defaultZoom, several are fitted into bounds with
                    // 10 px of padding, and none leaves the camera where it was.
                    if (markers.size() == 1) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), defaultZoom));
                    } else if (markers.size() > 1) {
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        for (int i=0; i<markers.size(); i++) {
                            builder.include(markers.get(i).getPosition());
                        }

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
                    }
                });
            }, "geocodeAddresses").start();
        }
    }

    @Override
    public void configure(Screen screen) {
        super.configure(screen);

        pharmacyField = FormField.getFieldByName(screen.fields, "pharmacyMap");
        if (pharmacyField != null && pharmacyField.view != null) {
            // The field's view must be a MapFieldView for this cast to succeed; it is kept as a
            // plain MapView.
            mapView = (MapFieldView) pharmacyField.view;
            // A MapView needs its host's lifecycle passed to it by hand, so it is created and
            // resumed here; later calls come from onStart through onStop.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    // The my-location layer and its button are turned on only when location
                    // permission is held.
                    if (LocationUtils.hasLocationPermission(activity)) {
                        googleMap.setMyLocationEnabled(true);
                        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    }
                    googleMap.setBuildingsEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    // The default camera is set first, so the map shows an area before geocoding
                    // finishes.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, defaultZoom));
                    geocodeAddresses();

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                            // Returning true consumes the tap and skips the map's default marker
                            // handling; a marker without a title or snippet returns false and gets
                            // that default.
                            if (marker.getTitle() != null) {
                                if (marker.getSnippet() != null) {
                                    launchMapsDirections(marker);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    public void setAddresses(ArrayList<String> addresses) {
        this.addresses = addresses;
    }

    @Override
    public void onScreenLoaded() {
        super.onScreenLoaded();
        // Turns the location layer back on after onHide; this is skipped until the map is ready.
        if (LocationUtils.hasLocationPermission(activity) && googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Turns the location layer off while the screen is hidden.
        if (LocationUtils.hasLocationPermission(activity) && googleMap != null) {
            googleMap.setMyLocationEnabled(false);
        }
    }
}
