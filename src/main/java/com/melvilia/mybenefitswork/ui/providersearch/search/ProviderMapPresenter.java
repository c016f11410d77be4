/*
 * Drives the provider search map and the server calls behind it, and reports results back through
 * the ProviderSearchView it is given. onMapReady must run before setupClusterManager, because the
 * cluster manager and its renderer are built against the stored map. updateProviders then loads
 * that manager, which receives the map's camera-idle events and, after each re-clustering, pushes
 * the providers inside the visible region back to the view. Tapping a cluster either zooms to fit
 * it or, at the map's maximum zoom, hands its providers to the view as a list. The remaining
 * methods call BenefitsApiClient for provider search, favorites, specialities and a pharmacy's
 * opening hours, and most of them hide the view's progress dialog when a response or error
 * arrives.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitDetailsCallback;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.EligibilityCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.BenefitSpecialityListResponse;
import com.melvilia.core.api2.ProviderDetailsListResponse;
import com.melvilia.core.model.GooglePlace;
import com.melvilia.core.model.GooglePlaceDetailsResponse;
import com.melvilia.core.model.GooglePlacesListResponse;
import com.melvilia.core.model.OpeningHours;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ColorUtils;
import com.melvilia.core.webservice.request.FavoriteProviderRequest;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ProviderMapPresenter implements ClusterManager.OnClusterClickListener<ProviderDetails>, ClusterManager.OnClusterItemClickListener<ProviderDetails>,GoogleApiClient.ConnectionCallbacks {
    private ProviderSearchView view;
    /**
     * Full result set from updateProviders; indexOf on it gives the position passed to the view
     * when a single pin is tapped.
     */
    private ArrayList<ProviderDetails> providers = new ArrayList<>();
    /**
     * Reused buffer, cleared and refilled by filterVisibleProviders with the providers inside the
     * current viewport.
     */
    private ArrayList<ProviderDetails> visibleProviders = new ArrayList<>();
    /**
     * Set from outside through setLastLocation and read only when there are no providers to frame.
     */
    private Location lastLocation;
    private GoogleMap map;
    /**
     * Null until setupClusterManager runs; updateProviders checks it before touching markers.
     */
    private ClusterManager<ProviderDetails> clusterManager;
    /**
     * Created at most once, by connectGoogleApi.
     */
    private GoogleApiClient googleApiClient;

    public ProviderMapPresenter(ProviderSearchView view) {
        this.view = view;
    }

    /**
     * Requires map to be set by onMapReady first, since both the view's getClusterManager and the
     * renderer read it; the listeners below route the map's camera-idle, marker and info-window
     * events into the manager.
     */
    public void setupClusterManager() {
        clusterManager = view.getClusterManager(map);
        // Built after clusterManager is assigned, because the renderer's constructor passes that
        // field to DefaultClusterRenderer.
        ProviderClusterRenderer renderer = new ProviderClusterRenderer();
        clusterManager.setRenderer(renderer);
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);
        clusterManager.cluster();
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
    }

    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Starts the camera at a fixed coordinate at zoom 2, a wide view, before any providers are
        // framed.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.826895, -98.579212), 2.0f));
       // On API 23 and later, the controls, the location client and the my-location layer are
       // turned on only while the view has no results; on older versions they are turned on every
       // time.
       if(Build.VERSION.SDK_INT >= 23) {
           if (view.getResultCount() == 0) {
               enableMapControls(map);
               connectGoogleApi();
               map.setMyLocationEnabled(true);
           }
       }else {
           enableMapControls(map);
           connectGoogleApi();
           map.setMyLocationEnabled(true);
       }
    }

    /**
     * A null map returns without changes; otherwise buildings and indoor maps are shown, and the
     * zoom buttons, compass, my-location button and the scroll, zoom, tilt and rotate gestures are
     * enabled.
     */
    private void enableMapControls(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        UiSettings iUiSettings = googleMap.getUiSettings();
        iUiSettings.setZoomControlsEnabled(true);
        iUiSettings.setCompassEnabled(true);
        iUiSettings.setMyLocationButtonEnabled(true);
        iUiSettings.setScrollGesturesEnabled(true);
        iUiSettings.setZoomGesturesEnabled(true);
        iUiSettings.setTiltGesturesEnabled(true);
        iUiSettings.setRotateGesturesEnabled(true);
    }

    /**
     * Zoom 80 is far past any level the map offers, so the camera goes in as close as the map
     * allows. If the animated move throws, an instant move is tried, and a second failure is
     * ignored.
     */
    public void zoomToLocation(LatLng latLng) {
        try {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 80f));
        } catch (Exception e) {
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 80f));
            } catch (Exception ee) {
            }
        }
    }

    @Override
    public boolean onClusterItemClick(ProviderDetails myItem) {
        // The index is the item's position in providers, or -1 if it isn't in that list. Returning
        // false leaves the map's default marker-click handling in place.
        view.onProviderSelected(myItem, providers.indexOf(myItem));
        return false;
    }

    @Override
    public boolean onClusterClick(Cluster<ProviderDetails> cluster) {
        // The bounds cover every item in the tapped cluster so the camera can be fitted to all of
        // them.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        Collection<ProviderDetails> markers = cluster.getItems();
        for (ClusterItem item : markers) {
            builder.include(item.getPosition());
        }
        LatLngBounds bounds = builder.build();

        // Providers are listed only when the camera is already at maximum zoom, where zooming
        // can't split the cluster further; otherwise the view is told first, then the camera
        // animates to the bounds with 100 px padding, and any failure is ignored.
        if (isClusterAtMaxZoom(markers)) {
            // Count greater than 1 so display marker list view
            view.showProviderList((ArrayList<ProviderDetails>) markers);
        } else {
            try {
                view.onClusterZoom();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            } catch (Exception e) {
            }
        }
        // Returning true marks the tap as handled here.
        return true;
    }

    private boolean isClusterAtMaxZoom(Collection<ProviderDetails> markers) {
        // True only for two or more items while the camera's zoom equals the map's maximum zoom
        // level exactly; a null or empty collection gives false.
        return markers != null && !markers.isEmpty() && markers.size() > 1 && map.getCameraPosition().zoom == map.getMaxZoomLevel();
    }

    /**
     * The view's map visibility is set true while the request runs and false once either callback
     * arrives; on success the response's provider list goes to showProviders.
     */
    public void searchProviders(ProviderSearchRequest providerSearchRequest, String sessionId) {
        view.setMapVisible(true);
        BenefitsApiClient.getInstance().searchProviders(sessionId, providerSearchRequest, new BenefitDetailsCallback() {
            @Override
            public void onSuccess(ProviderDetailsListResponse providerDetailsResponse) {
                view.hideProgressDialog();
                view.showProviders(providerDetailsResponse.getProviderDetailsList());
                view.setMapVisible(false);
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
                view.setMapVisible(false);
            }
        });
    }

    /**
     * Replaces the stored list by reference. Until setupClusterManager has run, nothing on the map
     * changes; afterwards the old markers are removed and the new list is added and framed.
     */
    public void updateProviders(ArrayList<ProviderDetails> providerList) {
        providers = providerList;
        if (clusterManager != null) {
            clusterManager.clearItems();
            fitMapToProviders();
        }
    }

    /**
     * Needs clusterManager to be non-null, which updateProviders checks before calling.
     */
    private void fitMapToProviders() {
        if (providers != null && !providers.isEmpty()) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // Each provider is both added to the bounds and handed to the cluster manager, so the
            // markers and the camera framing come from the same list.
            for (ProviderDetails provider : providers) {
                builder.include(provider.getLatLng());
                clusterManager.addItem(provider);
            }

            LatLngBounds bounds = builder.build();
            try {

                // include points within the bounds
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            } catch (Exception e) {
                // fit failed, center on the first provider instead
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(providers.get(0).getLatLng(), 2.0f));
            }
        } else {
            // With no providers, map.clear removes everything drawn on the map, and the camera
            // centers on the last known location at zoom 15 if one was set; with no location the
            // camera stays where it is.
            map.clear();
            if (lastLocation != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15.0f));
            }
        }
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Builds and connects the location-services client only once, so later calls from onMapReady
     * reuse it; this presenter receives the connection callbacks.
     */
    private void connectGoogleApi() {
        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(view.getActivityContext());
            builder.addConnectionCallbacks(this);
            builder.addApi(com.google.android.gms.location.LocationServices.API);
            googleApiClient = builder.build();
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private class ProviderClusterRenderer extends DefaultClusterRenderer<ProviderDetails> {
        AppManager appManager = AppManager.getInstance();

        /**
         * Reads the outer presenter's view, map and clusterManager, so it must be created after
         * both map and clusterManager are set.
         */
        private ProviderClusterRenderer() {
            super(view.getActivityContext(), map, clusterManager);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster p1) {
            // Any group of two or more providers draws as a cluster bubble; a lone provider draws
            // as a pin.
            return p1.getSize() > 1;
        }

        @Override
        protected void onBeforeClusterItemRendered(ProviderDetails item, MarkerOptions markerOptions) {
            Resources resources = view.getActivityContext().getResources();

            // With branding, the pin bitmap is recolored to the branded map-pin color through
            // tintBitmap; without branding, the stock pin resource is used as is.
            Drawable pinDrawable = resources.getDrawable(R.drawable.map_pin_normal);

            if (appManager.getBranding() != null) {
                pinDrawable.setColorFilter(new PorterDuffColorFilter(
                        appManager.getColorFor(AppManager.BrandingElements.PLS_CLUSTER_MAP_PIN), PorterDuff.Mode.MULTIPLY));

                // This cast requires map_pin_normal to resolve to a BitmapDrawable; any other
                // drawable type would throw ClassCastException here.
                Bitmap bitmap = ((BitmapDrawable) pinDrawable).getBitmap();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(tintBitmap(bitmap, appManager.getColorFor(AppManager.BrandingElements.PLS_CLUSTER_MAP_PIN))));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_normal));
            }
        }

        @Override
        protected int getColor(int clusterSize) {
            // Cluster bubbles take the branded primary color10 string, and Color.parseColor throws
            // IllegalArgumentException on a string it can't parse; without a primary color model,
            // the library's size-based default color applies.
            if (appManager.getBranding() != null && appManager.getBranding().getPrimaryColorModel() != null)
                return Color.parseColor(appManager.getBranding().getPrimaryColorModel().getPrimaryElementColors().getColor10());
            else
                return super.getColor(clusterSize);
        }

        @Override
        public void onClustersChanged(Set<? extends Cluster<ProviderDetails>> clusters) {
            // Runs after each re-clustering; the super call keeps the library's rendering, and
            // then the visible list is rebuilt for the new viewport.
            super.onClustersChanged(clusters);
            filterVisibleProviders();
        }
    }

    /**
     * SRC_IN keeps the source bitmap's alpha and replaces its color, so opaque pin pixels take the
     * given color while transparent pixels stay transparent. The result is a new ARGB_8888 bitmap
     * of the same size, and the input bitmap is only read.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(ColorUtils.copyColor(color), PorterDuff.Mode.SRC_IN));

        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * Returns early when the map isn't ready or there are no providers, so the view keeps whatever
     * list it was last given.
     */
    private void filterVisibleProviders() {
        if (map == null || providers == null || providers.isEmpty()) {
            return;
        }

        visibleProviders.clear();

        // The visible region's bounding box is the test, and providers inside it are kept in the
        // same order as in providers.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

        for (ProviderDetails p : providers) {
            if (bounds.contains(p.getPosition())) {
                visibleProviders.add(p);
            }
        }
        // The same visibleProviders instance is passed on every call and is cleared again on the
        // next one.
        view.addProviders(visibleProviders);
    }

    /**
     * planId is sent as the provider id and isCheckFillRequired as the new favorite state; on
     * success that same flag goes to view.setLoading, and on error only the message is shown.
     */
    public void toggleFavorite(String planId, boolean isCheckFillRequired, String sessionId) {
        FavoriteProviderRequest favoriteProviderRequest = new FavoriteProviderRequest();
        favoriteProviderRequest.setProviderId(planId);
        favoriteProviderRequest.setIsFavorite(isCheckFillRequired);
        BenefitsApiClient.getInstance().updateFavoriteProvider(sessionId, favoriteProviderRequest, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                view.hideProgressDialog();
                view.setLoading(isCheckFillRequired);
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });
    }

    /**
     * Fetches the form's specialities through getFormDetails; neither callback here hides the
     * progress dialog.
     */
    public void loadSpecialities(String sessionId, String benefitFormId) {
        BenefitsApiClient.getInstance().getFormDetails(sessionId, benefitFormId, new EligibilityCallback() {
            @Override
            public void onSuccess(BenefitSpecialityListResponse benefitSpecialityListResponse) {
                view.showSpecialities(benefitSpecialityListResponse.getBenefitSpecialities());
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
            }
        });
    }

    /**
     * Makes two chained requests: a nearby-pharmacy search around coordinates, then details for
     * the first place found, with placesRadius passed to getPlaceDetails. The progress shown here
     * is hidden on each error, on a non-OK search status, and as soon as the details response
     * arrives.
     */
    public void loadOpeningHours(String coordinates, String sessionId, String placesRadius) {
        view.showProgress();

        BenefitsApiClient.getInstance().searchNearbyPharmacies(sessionId, coordinates, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The BaseResponse is cast to the concrete places type; only the status "OK"
                // continues, and only the first place in the result is used.
                GooglePlacesListResponse response = (GooglePlacesListResponse) baseResponse;
                if (response.getStatus().equals("OK")) {
                    String placeId = response.getGooglePlaces().get(0).getPlaceId();
                    BenefitsApiClient.getInstance().getPlaceDetails(placeId, placesRadius, new BenefitPlanListCallback() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            view.hideProgressDialog();
                            GooglePlaceDetailsResponse response = (GooglePlaceDetailsResponse) baseResponse;
                            if (response.getStatus().equals("OK")) {
                                GooglePlace place = response.getGooglePlace();
                                if (place != null) {
                                    OpeningHours openingHours = place.getOpeningHours();
                                    if (openingHours != null) {
                                        ArrayList<String> formattedHours = openingHours.getWeekdays();

                                        // isOpenNow decides the wording: a place closed now gets
                                        // an opening time, and an open one gets a closing time.
                                        boolean isOpen = openingHours.isOpenNow();

                                        List<String> hours = new ArrayList<>();
                                        for (String weekday : formattedHours) {
                                            // Each weekday entry has the form "<day>: <hours>", so
                                            // splitting at ": " gives the day label and its hours
                                            // text.
                                            String[] day = weekday.split(": ");
                                            if (day != null && day.length > 0) {
                                                String dayOfWeek = day[0];
                                                // hours is filled only up to today's entry, so its
                                                // last element is today's entry.
                                                hours.addAll(Collections.singletonList(day[1]));
                                                // Today's long day name in the default locale, e.g.
                                                // "Wednesday"; a match needs the weekday labels in
                                                // that same language, and if no entry matches,
                                                // nothing is shown.
                                                final String todaysDate = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

                                                if (dayOfWeek.toLowerCase().contains(todaysDate.toLowerCase())) {
                                                    // A day whose hours text equals the
                                                    // providercurrentclosetatus string counts as closed.
                                                    if (!day[1].equals(view.getActivityContext().getString(R.string.providercurrentclosetatus))) {
                                                        String label = day[1];
                                                        String data;
                                                        // The first three characters of the label, e.g.
                                                        // "Wednesday" gives "Wed".
                                                        String dayOfWeek1 = day[0].substring(0, 3);
                                                        if (!isOpen) {
                                                            String[] openingHour = label.split("\u2013");
                                                            String openingHour1 = openingHour[0];
                                                            data = view.getActivityContext().getString(R.string.provideropen) + " " + openingHour1 + " " + dayOfWeek1;
                                                            view.showSearchFilters(data, isOpen, formattedHours);
                                                        } else {
                                                            String closingHour;
                                                            if (!TextUtils.isEmpty(label)) {
                                                                closingHour = (label.split("\u2013 ").length > 1)
                                                                        ? label.split("\u2013 ")[1] : "";

                                                                data = view.getActivityContext().getString(R.string.providercloses) + " " + closingHour + " " + dayOfWeek1;
                                                                view.showSearchFilters(data, isOpen, formattedHours);
                                                            }
                                                        }
                                                        // Once today's entry is handled the whole callback
                                                        // ends, so later weekdays are not examined.
                                                        return;
                                                    } else {
                                                        // hours holds one entry per weekday read so far, so
                                                        // this is today's index in formattedHours; the
                                                        // search starts at today, which is closed, and moves
                                                        // forward.
                                                        int index = hours.size() - 1;
                                                        String nextOpen = findNextOpenEntry(formattedHours, index);
                                                        // Null means every day is closed, and nothing is
                                                        // shown.
                                                        if (nextOpen == null) {
                                                            return;
                                                        }
                                                        // The chosen entry, e.g. "Thursday: 9:00 AM – 5:00
                                                        // PM", supplies both the day and the time, and its
                                                        // day is cut to three letters in either message.
                                                        day = nextOpen.split(": ");
                                                        dayOfWeek = day[0].substring(0, 3);
                                                        if (isOpen) {
                                                            dayOfWeek = day[0];
                                                            String[] close = day[1].split("\u2013 ");
                                                            String data = view.getActivityContext().getString(R.string.providercloses) + " " + close[1] + " " + dayOfWeek.substring(0, 3);
                                                            view.showSearchFilters(data, isOpen, formattedHours);
                                                        } else {
                                                            String[] open = day[1].split("\u2013");
                                                            String data = view.getActivityContext().getString(R.string.provideropen) + " " + open[0] + " " + dayOfWeek;
                                                            view.showSearchFilters(data, isOpen, formattedHours);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            view.hideProgressDialog();
                        }
                    });
                } else {
                    view.hideProgressDialog();
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
            }
        });
    }

    /**
     * Wraps past the end of the week back to the first entry. If every day is closed, null is
     * returned.
     */
    private String findNextOpenEntry(List<String> formattedHours, int index) {
        // All entries are scanned first, so when any day is open the recursion below is sure to
        // reach one and stop.
        boolean anyOpen = false;
        for (String entry : formattedHours) {
            anyOpen |= !entry.split(": ")[1].equals(view.getActivityContext().getString(R.string.providercurrentclosetatus));
        }
        if (!anyOpen) {
            return null;
        }
        if (index == formattedHours.size()) {
            // This is the end of the list start it again
            index = 0;
        }
        // With seven entries from Monday to Sunday and a start at 6 with Sunday closed, the call
        // recurses with 7, which wraps to 0, and returns Monday's entry if Monday is open.
        if (formattedHours.get(index).split(": ")[1].equals(view.getActivityContext().getString(R.string.providercurrentclosetatus)))
            return findNextOpenEntry(formattedHours, index + 1);
        else
            return formattedHours.get(index);
    }
}
