/*
 * Shows pharmacy search results either on a Google map with one marker per pharmacy or as the
 * inherited list of rows, and a segment control switches between the two by sliding the map and
 * the rows sideways. onScreenData loads the pharmacy list, sets up the map asynchronously and
 * wires the segment listener. Tapping a marker builds a detail panel at the bottom, rendered by a
 * PharmacyRowController, whose select button fires the screen action with that pharmacy's raw
 * data. showMap and hideMap share mapVisible and animating, so one switch cannot start while
 * another is running, and the lifecycle overrides forward events to the map view and hide or
 * restore the panel.
 */
package com.gardafen.members.sdk.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.PharmacyLocation;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.LocationUtils;
import com.gardafen.members.sdk.views.BlankView;
import com.gardafen.members.sdk.views.DrawableLinearLayout;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.MapFieldView;
import com.gardafen.members.sdk.views.SegmentControlField;
import com.gardafen.members.sdk.views.rows.TableRow;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The controller for the screen responsible for displaying pharmacy search results + map
 * and allowing selecting a pharmacy from its map marker
 */

public final class PharmacyMapController2 extends PharmacySearchViewController {
    /**
     * Replaced by the list stored under "pharmacies_list_data"; it feeds the markers, the map
     * bounds, the list fallback and hasMoreRows.
     */
    private ArrayList<PharmacyLocation> pharmacies = new ArrayList<>();
    private MapFieldView mapView;
    private FrameLayout mapContainer;
    private GoogleMap googleMap;
    /**
     * Zoom used only for the first camera move before fitMapToPharmacies reframes the view.
     */
    private int zoomLevel = 15;
    /**
     * True while the map is the visible mode; it starts true once a map is set up, which is what
     * lets hideMap run later.
     */
    private boolean mapVisible;
    private DrawableLinearLayout detailLayout;
    private FrameLayout.LayoutParams detailLayoutParams;
    /**
     * Lets a downward fling dismiss and remove the detail panel; onDown returns true so the
     * detector receives the rest of the gesture.
     */
    private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v1, float v2) {
            // v2 is the vertical velocity, positive downward, scaled by the font size: with
            // baseFontSize 3 a fling must exceed 1500 pixels per second to close the panel.
            if (v2 / SdkState.baseFontSize > 500) {
                hideDetail(true);
                return true;
            }

            return false;
        }
    });

    /**
     * Renders the selected pharmacy into the detail panel; it is rebuilt on every marker tap.
     */
    private PharmacyRowController detailController;
    /**
     * The select button of the open panel, kept until a selection, completion or cancel so its
     * onSelected call can finish.
     */
    private FormButtonView detailHelper;

    /**
     * Drives both slides with one value: the map sits at that value and the views below it at
     * width plus that value, so they move side by side.
     */
    private ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Example with a 1080-pixel layout: at -1080 the map is off-screen left and the rows
            // sit at 0; at 0 the map is in place and the rows are at 1080, off-screen right.
            mapView.setTranslationX((float) animation.getAnimatedValue());
            float newValue = contentLayout.getWidth() + (float) animation.getAnimatedValue();
            for (int i = contentLayout.indexOfChild(mapView) + 1; i <= contentLayout.getChildCount() && i < contentLayout.getChildCount(); i++)
                contentLayout.getChildAt(i).setTranslationX(newValue);
        }
    };
    /**
     * Set when a slide starts and cleared at its end; showMap and hideMap return early while it is
     * true.
     */
    private boolean animating;

    private void showMap() {
        // Ignored mid-slide, when the map already shows, or when no map was set up.
        if (animating || mapVisible || mapView == null) return;

        if (LocationUtils.isLocationEnabled(activity)) {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
            }
        }

        mapView.setVisibility(View.VISIBLE);
        // Moves the views after the map into the map's slot before the slide, so they start where
        // the map will appear.
        layoutBelowMap();

        ValueAnimator anim = ValueAnimator.ofFloat(-contentLayout.getWidth(), 0);
        anim.setDuration(250);
        anim.addUpdateListener(animatorListener);
        anim.start();
        animating = true;
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // State flips only at the end of the slide, so a second tap during the slide is
                // ignored by the guard above.
                mapVisible = true;
                animating = false;

                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    View child = contentLayout.getChildAt(i);
                    // Only list rows and blank spacers are hidden; other views in the content
                    // layout stay visible under the map.
                    if ((child instanceof TableRow) || (child instanceof BlankView))
                        child.setVisibility(View.GONE);
                }
                footerLayout.setVisibility(View.GONE);

                // A panel hidden by hideMap is shown again once the map is back.
                if (detailLayout != null)
                    detailLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void focusMarker(Marker marker) {
        // Keeps the current zoom when it is already closer than 14 and zooms in to 14 otherwise.
        float zoom = googleMap.getCameraPosition().zoom;
        if (zoom <= 14)
            zoom = 14;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoom));
    }

    /**
     * Slides the panel down by its measured height; with removeItem true it is also detached from
     * the map container at the end, otherwise it stays in place for resetDetailOffset to bring
     * back.
     */
    private void hideDetail(final boolean removeItem) {
        if (detailLayout == null || detailLayout.getVisibility() == View.GONE)
            return;

        ValueAnimator anim = ValueAnimator.ofFloat(0, detailLayout.getMeasuredHeight());
        anim.setDuration(250);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                detailLayout.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (removeItem)
                    removeDetail();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void hideMap() {
        if (animating || !mapVisible || mapView == null) return;

        if (LocationUtils.isLocationEnabled(activity)) {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(false);
            }
        }
        if (detailLayout != null)
            detailLayout.setVisibility(View.GONE);

        // Pins the map's layout height to its current size so it keeps its space while it slides
        // out.
        mapView.getLayoutParams().height = mapView.getHeight();
        // An empty result list is filled from the pharmacies and the rows are rebuilt; otherwise
        // the rows hidden by showMap are shown again.
        if (recentResults.size() == 0) {
            recentResults = pharmacies;
            refreshPharmacyRows();
            refresh();
        } else {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View child = contentLayout.getChildAt(i);
                if ((child instanceof TableRow) || (child instanceof BlankView))
                    child.setVisibility(View.VISIBLE);
            }
        }

        layoutBelowMap();
        // Runs the shared listener in the opposite direction: the map moves from 0 to -width while
        // the rows move from width back to 0.
        ValueAnimator anim = ValueAnimator.ofFloat(0, -contentLayout.getWidth());
        anim.setDuration(250);
        anim.addUpdateListener(animatorListener);
        anim.start();
        animating = true;
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mapVisible = false;
                animating = false;
                // Clears the upward shift from layoutBelowMap; with the map gone below, the rows
                // fall back to their natural positions.
                for (int i = contentLayout.indexOfChild(mapView) + 1; i <= contentLayout.getChildCount() && i < contentLayout.getChildCount(); i++)
                    contentLayout.getChildAt(i).setTranslationY(0);

                mapView.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void measureDetail() {
        if ((detailLayout != null) && (mapContainer != null)) {
            // Measures at the container's exact width with unlimited height, so getMeasuredHeight
            // gives the panel's natural height for the open and close animations.
            detailLayout.measure(View.MeasureSpec.makeMeasureSpec(mapContainer.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    private void layoutBelowMap() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mapView.getLayoutParams();
        // Example: a 600-pixel map with 16-pixel margins above and below gives a 632-pixel shift
        // for every view after the map.
        int spaceUnderMap = mapView.getHeight() + params.topMargin + params.bottomMargin;

        // Each view after the map moves up into the map's slot and off-screen right; the shared
        // slide listener later sets its horizontal position.
        for (int i = contentLayout.indexOfChild(mapView) + 1; i <= contentLayout.getChildCount() && i < contentLayout.getChildCount(); i++) {
            contentLayout.getChildAt(i).setTranslationY(-spaceUnderMap);
            contentLayout.getChildAt(i).setTranslationX(contentLayout.getWidth());
        }
    }

    private void removeDetail() {
        if (detailLayout != null) {
            // Removes the panel only when it is still a child of the container, so repeated calls
            // are harmless.
            int index = mapContainer.indexOfChild(detailLayout);
            if (index != -1)
                mapContainer.removeViewAt(index);
        }
    }

    private void updateDetailLayout() {
        if (detailLayout == null)
            return;

        // New parameters every time: full width, height wrapping the content, docked to the bottom
        // of the map container.
        detailLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        detailLayoutParams.gravity = Gravity.BOTTOM;
        detailLayout.setLayoutParams(detailLayoutParams);
    }

    /**
     * Frames the camera on all pharmacies that have coordinates, with a minimum box around their
     * center.
     */
    private void fitMapToPharmacies() {
        if (googleMap == null) return;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        double smallestLat = 90d;
        double smallestLng = 180d;
        double biggestLat = -90d;
        double biggestLng = -180d;
        for (int i = 0; i < pharmacies.size(); i++) {
            PharmacyLocation pharmacy = pharmacies.get(i);
            // A latitude or longitude of -1 marks a pharmacy without a position, and it is left
            // out of the bounds.
            if ((pharmacy.lat != -1) && (pharmacy.lng != -1)) {
                boundsBuilder.include(new LatLng(pharmacy.lat, pharmacy.lng));
                if (pharmacy.lat < smallestLat)
                    smallestLat = pharmacy.lat;
                if (pharmacy.lng < smallestLng)
                    smallestLng = pharmacy.lng;
                if (pharmacy.lat > biggestLat)
                    biggestLat = pharmacy.lat;
                if (pharmacy.lng > biggestLng)
                    biggestLng = pharmacy.lng;
            }
        }

        if (pharmacies.size() > 0) {
            double centerLat = (biggestLat + smallestLat) / 2;
            double centerLng = (biggestLng + smallestLng) / 2;
            // Fit map centered at the average coordinate of pharmacy markers

            double fakeLatDelta = 0.00625;
            // Adds a box of 0.00625 degrees on each side of the center, so a single pharmacy at
            // (40.0, -74.0) still yields bounds from 39.99375 to 40.00625 latitude instead of a
            // single point.
            double fakeLngDelta = 0.00625;
            LatLng southwest = new LatLng(centerLat - fakeLatDelta, centerLng - fakeLngDelta);
            LatLng northeast = new LatLng(centerLat + fakeLatDelta, centerLng + fakeLngDelta);
            boundsBuilder.include(southwest);
            boundsBuilder.include(northeast);
        }

        // Go to that bound!
        int pixelPadding = Math.round((0.25f * 170f) * SdkState.baseFontSize);
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), pixelPadding));
        } catch(IllegalStateException ex) {
            // Ignored: the map may not be ready to apply the bounds
        }
    }

    /**
     * Undoes the slide from hideDetail(false) so a panel that was kept but not removed shows
     * again.
     */
    private void resetDetailOffset() {
        if(detailLayout != null && detailLayout.getVisibility() != View.GONE) {
            detailLayout.setTranslationY(0f);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // PUBLIC
    // ---------------------------------------------------------------------------------------------

    /**
     * Field view initialization
     */
    @Override
    public void onScreenData(Screen nextScreen) {
        Object dataObj = nextScreen.data.get("pharmacies_list_data");
        if (dataObj != null) {
            // The stored object is cast to a list of PharmacyLocation, so that key must hold that
            // type.
            pharmacies = (ArrayList<PharmacyLocation>) dataObj;
        }
        // This initializes the empty fields and caches their views to map
        super.onScreenData(nextScreen);

        // Try to find the map field view
        View segmentView = fieldViews.get("viewSelector");
        View mapFieldView = fieldViews.get("pharmacyMap");

        // The map is used only when the field built a MapFieldView and both the Maps service and a
        // geo API key are available; otherwise the screen shows the list alone.
        if ((mapFieldView instanceof MapFieldView) && AppUtils.isGoogleMapsAvailable() && AppUtils.hasGoogleGeoApiKey(context)) {
            mapVisible = true;
            mapView = (MapFieldView) mapFieldView;
            // MapView needs the host's lifecycle events forwarded; onCreate and onResume are
            // called here, and the lifecycle overrides below pass on the rest.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMapInstance) {
                    googleMap = googleMapInstance;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    // Determine whether to use location or not
                    if (LocationUtils.isLocationEnabled(activity)) {
                        googleMap.setMyLocationEnabled(true);
                        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    }

                    googleMap.setBuildingsEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(true);

                    // Go to New York by default
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.748368,-73.985809), zoomLevel));
                    // Removes markers left from an earlier map setup before new ones are added.
                    googleMap.clear();
                    // Add a marker for each pharmacy
                    for (int i = 0; i < pharmacies.size(); i++) {
                        PharmacyLocation pharmacy = pharmacies.get(i);
                        // Each marker is titled with the pharmacy id, which lets a tap be matched
                        // back to its pharmacy when the marker reference is missing.
                        if ((pharmacy.lat != -1) || (pharmacy.lng != -1)) {
                            MarkerOptions options = new MarkerOptions();
                            options.position(new LatLng(pharmacy.lat, pharmacy.lng));
                            options.title(pharmacy.pharmacy_id);
                            // The marker is stored on the pharmacy so a later tap can match it by
                            // equality and reset its icon.
                            pharmacy.marker = googleMap.addMarker(options);
                        }
                    }
                    fitMapToPharmacies();
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            AppUtils.dismissKeyboard(activity);
                            PharmacyLocation selectedPharmacy = null;
                            // Resets every marker to the default icon and finds the tapped
                            // pharmacy, first by marker equality and otherwise by matching the
                            // marker title to the pharmacy id.
                            for (PharmacyLocation pharmacy : pharmacies) {
                                if (pharmacy.marker != null) {
                                    pharmacy.marker.setIcon(BitmapDescriptorFactory.defaultMarker());
                                    if (pharmacy.marker.equals(marker))
                                        selectedPharmacy = pharmacy;
                                } else if (pharmacy.pharmacy_id.equals(marker.getTitle())) {
                                    selectedPharmacy = pharmacy;
                                    marker.setIcon(BitmapDescriptorFactory.defaultMarker());
                                }
                            }

                            focusMarker(marker);
                            // The tapped marker is tinted by hue in degrees from the screen's bar
                            // colour: 120 for "green", 260 for "purple", and 180 for anything
                            // else.
                            if (screen.barColor.equals("green"))
                                marker.setIcon(BitmapDescriptorFactory.defaultMarker(120));
                            else if (screen.barColor.equals("purple"))
                                marker.setIcon(BitmapDescriptorFactory.defaultMarker(260));
                            else marker.setIcon(BitmapDescriptorFactory.defaultMarker(180));

                            // No panel is built when the tapped marker matches no pharmacy or the
                            // root view was not a FrameLayout.
                            if ((selectedPharmacy != null) && (mapContainer != null)) {
                                removeDetail();
                                detailLayout = new DrawableLinearLayout(context);
                                detailLayout.setOrientation(LinearLayout.VERTICAL);
                                detailLayout.setBackgroundColor(Color.WHITE);
                                // Bottom gravity anchors the panel, so growing its height from 0
                                // reveals it upward from the map's lower edge.
                                updateDetailLayout();
                                detailLayout.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return gestureDetector.onTouchEvent(event);
                                    }
                                });

                                // The detail content comes from the "PharmacyMapDetail" screen
                                // template, with the selected pharmacy stored under
                                // "pharmacy_data".
                                Screen detailScreen = SdkState.sessionManager.findScreenByName("PharmacyMapDetail");
                                detailScreen.data.put("pharmacy_data", selectedPharmacy);
                                detailController = new PharmacyRowController();
                                detailController.context = context;
                                detailController.contentLayout = detailLayout;
                                // The row controller is given a context and the panel as its
                                // content layout before onScreenData, so its fields are built
                                // inside the panel.
                                detailController.onScreenData(detailScreen);

                                // Measuring before the view is added gives the target height for
                                // the opening animation.
                                measureDetail();

                                mapContainer.addView(detailLayout);
                                ValueAnimator anim = ValueAnimator.ofFloat(0, detailLayout.getMeasuredHeight());
                                anim.setDuration(250);
                                // The overshoot makes the panel briefly grow past its natural
                                // height before it settles.
                                anim.setInterpolator(new OvershootInterpolator(0.75f));
                                anim.start();
                                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int newHeight = Math.round((float) animation.getAnimatedValue());
                                        detailLayoutParams.height = newHeight;
                                        detailLayout.setLayoutParams(detailLayoutParams);
                                    }
                                });

                                final JSONObject rawData = selectedPharmacy.rawData;
                                if (detailController.selectButton != null) {
                                    detailHelper = detailController.selectButton;
                                    // The select button sends this pharmacy through the same path
                                    // as a tapped list row: a TableRow tagged with its data, the
                                    // selected items, and the screen action payload.
                                    detailController.selectButton.getField().clickActionListener = new FieldConsumer() {
                                        @Override
                                        public void bind(FormField field) {
                                            TableRowData rowData = new TableRowData(rawData, PharmacyMapController2.this);
                                            selectedRow = new TableRow(context);
                                            selectedRow.setTag(ViewIds.tableRowDataTag, rowData);

                                            try {
                                                selectedItems.clear();
                                                // A failed JSON conversion leaves selectedItems
                                                // empty, because it was cleared just above.
                                                selectedItems = JsonUtils.toMap(rowData.rawData);
                                            } catch (Exception ex) {

                                            }
                                            try {
                                                screen.action.data = new JSONObject();
                                                // The action payload puts the raw pharmacy JSON
                                                // under "selectedData" before the action is
                                                // triggered.
                                                screen.action.data.put("selectedData", rowData.rawData);
                                            } catch (Exception ex) {

                                            }
                                            triggerScreenAction();
                                        }
                                    };
                                }
                            }

                            return true;
                        }
                    });
                }
            });
        } else {
            // List-only mode: the rows are built straight from the pharmacies and the segment
            // control is hidden.
            recentResults = pharmacies;
            refreshPharmacyRows();
            refresh();
            if (segmentView != null)
                segmentView.setVisibility(View.GONE);
        }

        if ((segmentView != null) && (segmentView instanceof SegmentControlField)) {
            final SegmentControlField segment = (SegmentControlField) segmentView;
            segment.setOnSelectionChangeListener(new SegmentControlField.OnSelectionChangeListener() {
                @Override
                public void onSelectionChanged() {
                    if (segment.getFieldValue() == null) return;
                    // The value "MAP" shows the map; any other non-null value switches to the
                    // list.
                    if (segment.getFieldValue().equals("MAP")) {
                        showMap();
                    } else {
                        hideMap();
                    }
                }
            });
        }

        if ((rootView != null) && (rootView instanceof FrameLayout)) {
            // The root view becomes the container for the detail panel; without a FrameLayout
            // root, marker taps open no panel.
            mapContainer = (FrameLayout)rootView;
        }

        // With a screen reader on or the SDK flag started, the segment is hidden and hideMap
        // switches to the list; it only does so when a map was set up.
        if (SdkState.isScreenReaderOn() || SdkState.started) {
            if (segmentView != null)
                segmentView.setVisibility(View.GONE);
            hideMap();
        }
    }

    /**
     * We intercept the event of pharmacy selection
     */
    @Override
    public String getSelectedValue(FormField field) {
        // With a panel open, its button is first told it was dismissed; only a non-null selection
        // marks it selected and clears it.
        if (detailHelper != null) {
            detailHelper.onDismissed();
            String selectionValue = super.getSelectedValue(field);
            if (selectionValue != null) {
                detailHelper.onSelected();
                detailHelper = null;
                return selectionValue;
            }
        }
        // With no panel or no selection, the value comes from the base class, which is called
        // again in the second case.
        return super.getSelectedValue(field);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null)
            mapView.onStart();
    }

    @Override
    public void onPause2() {
        super.onPause2();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null)
            mapView.onStop();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public String getAddButtonTitle() {
        return SdkState.baseHelper.getLocalizedString("Add a pharmacy manually");
    }

    @Override
    public String getHeaderText() {
        return SdkState.baseHelper.getLocalizedString("Don't see the one you want?");
    }

    @Override
    public void onShow() {
        super.onShow();
        resetDetailOffset();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (detailController != null)
            detailController.onPause();
        // Rebuilds the panel's layout parameters and measured size, which the height animation had
        // changed.
        updateDetailLayout();
        measureDetail();
    }

    @Override
    public boolean hasMoreRows() {
        // Paging depends on the full pharmacy list, not on the rows currently shown.
        return pharmacies.size() > pageSize;
    }

    @Override
    public void onAppear() {
        super.onAppear();
        // My-location is turned back on only while the map is the visible mode.
        if (mapVisible && LocationUtils.isLocationEnabled(activity)) {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
            }
        }

        resetDetailOffset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Slides the panel away but keeps it, so onShow or onAppear can restore it with
        // resetDetailOffset.
        hideDetail(false);
    }

    @Override
    public void onLeave() {
        super.onLeave();
        if (LocationUtils.isLocationEnabled(activity)) {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(false);
            }
        }
        hideDetail(false);
    }

    /**
     * Completes the pending selection animation of the detail button before leaving the screen.
     */
    @Override
    public void onCancel(ApiError error) {
        if (detailHelper != null) {
            detailHelper.onSelected();
            detailHelper = null;
        }
        super.onCancel(error);
    }

    @Override
    public void onComplete(ScreenResponse response) {
        if (detailHelper != null) {
            detailHelper.onSelected();
            detailHelper = null;
        }
        // Outside standalone mode the host is told to refresh after a pharmacy is chosen.
        if (!AppUtils.isSdkStandalone()) {
            activity.hostController.setRefreshNeeded(true);
        }
        if (LocationUtils.isLocationEnabled(activity)) {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(false);
            }
        }
        super.onComplete(response);
    }

    @Override
    public void prepareRows() {
        // The footer belongs to the list, so it is hidden while the map is visible.
        if (mapVisible)
            footerLayout.setVisibility(View.GONE);
        else footerLayout.setVisibility(View.VISIBLE);
    }
}
