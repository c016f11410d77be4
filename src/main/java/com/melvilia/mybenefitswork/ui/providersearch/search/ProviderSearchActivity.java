/*
 * Runs a provider search screen: a Google map under one bottom sheet that switches between a
 * benefit grid, a provider list and a provider detail panel, with a horizontal row of filter pills
 * above the list. Intent extras set the starting benefit, provider list and entry mode; onCreate
 * loads benefits, binds views and may ask for location, and ProviderMapPresenter runs searches and
 * answers through view methods such as showProviders, addProviders and showProviderList. Each pill
 * opens a fragment in a container, and that fragment's callbacks (onFilterApplied, onPillCleared,
 * onPillWindowClosed) edit the shared ProviderSearchRequest, the pill list and filterStep before
 * searching again. The map and the first results can arrive in either order, so mapReady and
 * providersLoaded let whichever comes second push providers to the map.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;
import app.support.helpers.NameFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.benefits.BenefitsPresenter;
import com.melvilia.core.benefits.BenefitsView;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.BenefitSpeciality;
import com.melvilia.core.model.Pills;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.model.Rating;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.LockableNestedScrollView;
import com.melvilia.mybenefitswork.component.custombottomview.LockableBottomSheetBehavior;
import com.melvilia.mybenefitswork.dialog.BillingEffectiveDialogFragment;
import com.melvilia.mybenefitswork.helper.CoachMarkFactory;
import com.melvilia.mybenefitswork.location.LocationHelper;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.ui.providersearch.BenefitListAdapter;
import com.melvilia.mybenefitswork.ui.providersearch.SpecailityFragment;
import com.melvilia.mybenefitswork.ui.providersearch.advanced.AdvancedSearchFragment;
import com.melvilia.mybenefitswork.ui.providersearch.category.CategoryFragment;
import com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.DentalProcedureDetailFragment;
import com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.DentalProcedurePillFragment;
import com.melvilia.mybenefitswork.ui.providersearch.location.LocationFragment;
import com.melvilia.mybenefitswork.ui.providersearch.nominate.NominateProviderActivity;
import com.melvilia.mybenefitswork.ui.providersearch.provider_name.ProviderNameFragment;
import com.melvilia.mybenefitswork.ui.providersearch.rating.CreateReviewDialogFragment;
import com.melvilia.mybenefitswork.ui.providersearch.rating.EditReviewDialogFragment;
import com.melvilia.mybenefitswork.ui.providersearch.rating.RatingFragment;
import com.melvilia.mybenefitswork.ui.providersearch.rating.ReviewDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each callback below comes from one of these roles: the map, the presenter's view, the provider,
 * rating, benefit and pill adapters, the coach-mark listener or the filter fragments.
 */
public class ProviderSearchActivity extends BaseActivity implements OnMapReadyCallback, ProviderSearchView, ProviderAdapter.ProviderListener, RatingListAdapter.RatingListListener, BenefitsView, BenefitListAdapter.BenefitSelectionListener, PillsAdapter.PillListener, com.myntra.coachmarks.a_2.a_3, ProviderSearchListener {

    /**
     * Used in this class only by openDirections, to log a failed navigation launch.
     */
    private static final String LOG_TAG = ProviderSearchActivity.class.getSimpleName();
    /**
     * The Fragment manager.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Set by showProviders; onMapReady reads it so that providers which arrived before the map
     * still get drawn once the map exists.
     */
    private boolean providersLoaded = false;
    /**
     * ButterKnife fills these bound views in onCreate, so none of them may be touched before
     * ButterKnife.bind has run.
     */
    @BindView(R.id.list) RecyclerView providerList;
    @BindView(R.id.provider_list_bottomsheet) View provider_list_bottomsheet;
    @BindView(R.id.bottomSheet) View bottomSheet;
    @BindView(R.id.bottomsheet_line) View bottomsheet_line;
    @BindView(R.id.search_layout) View searchLayout;
    @BindView(R.id.provider_benefit_list) RecyclerView provider_benefit_list;
    /**
     * Feeds the benefit grid and CategoryFragment. onCreate overwrites it with the BenefitList
     * extra, which can be null, and showBenefits overwrites it again with the loaded list.
     */
    private ArrayList<Benefit> benefits = new ArrayList<>();
    private BenefitListAdapter benefitAdapter;
    private ProviderAdapter providerAdapter;
    private BenefitsPresenter benefitLoader;
    private ProviderMapPresenter presenter;
    private GoogleMap googleMap;
    @BindView(R.id.map_layout) ViewGroup mapLayout;
    private boolean mapReady;

    private Location currentLocation;
    private LocationHelper locationHelper;
    /**
     * The one request object sent with every search. Filters change it in place, onFilterApplied
     * and onActivityResult replace it, and initBenefitSearch starts a fresh one.
     */
    private ProviderSearchRequest searchRequest;
    private boolean coachMarksShown = false;
    /**
     * The value "EP" adds the procedure pill in buildPills and the dental tab in the detail panel.
     */
    private String benefitCode;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * filteredProviders holds what addProviders last delivered; searchResults holds what
     * showProviderList delivered and is used while showingSearchResults is true; loadedProviders
     * holds the last full showProviders result and is first seeded from the ProviderList extra.
     */
    private ArrayList<ProviderDetails> filteredProviders;
    private ArrayList<ProviderDetails> searchResults = new ArrayList<ProviderDetails>();
    private ArrayList<ProviderDetails> loadedProviders = new ArrayList();
    /**
     * Records the expand argument last given to setBottomSheetExpanded, setBenefitWindowSheet or
     * setFilterSheet; onSlide and updateMapMarginForSheet read it.
     */
    private boolean sheetExpanded = false;
    /**
     * The location callback compares this with 1, which nulls the zip code and provider name
     * before searching, and with 5, which lets a missing location fall back to searchBenefit.
     */
    private int searchType = 5;
    private boolean fromDashboard;
    /**
     * Filled from the IsPageFrom extra. The values "CTA" and "favorite" change startup, back
     * handling and favorite updates, and a null value means onCreate requests no location.
     */
    private String pageFrom = "";
    @BindView(R.id.provider_list) LinearLayout noProvidersLayout;
    @BindView(R.id.detail_content) LockableNestedScrollView detail_scrollView;
    @BindView(R.id.provider_name) TextView providerName;
    @BindView(R.id.phone_btn) ImageView phone;
    @BindView(R.id.milesDistance) TextView milesDistance;
    @BindView(R.id.share_address) ImageView share_address;
    @BindView(R.id.recommend_btn) ImageView comments;
    @BindView(R.id.favorite_btn) ImageView favorite;
    @BindView(R.id.address) TextView address;
    @BindView(R.id.openTime) TextView openTime;
    @BindView(R.id.detail_bottomSheet) View detailBottomSheet;
    @BindView(R.id.list_bottomSheet) View listBottomSheet;
    @BindView(R.id.benefits_list) View benefits_list_bottomsheet;
    @BindView(R.id.pill_tab) RecyclerView pillSelection_list;
    @BindView(R.id.reviewTxt) TextView reviewCount;
    @BindView(R.id.reviewUserCount) TextView review_user_count;
    @BindView(R.id.reviewPointContainer) LinearLayout reviewPointContainer;
    @BindView(R.id.provider_avilablity_txt) TextView providerAvailableText;
    @BindView(R.id.provider_image) ImageView providerImage;
    @BindView(R.id.procedure_details) LinearLayout procedureDetails;
    @BindView(R.id.dental_tool) TextView dentalToolTab;
    @BindView(R.id.review_txt) TextView revirwTab;
    @BindView(R.id.provider_time_lay) LinearLayout provider_time_lay;
    @BindView(R.id.nestedScrollView) NestedScrollView nestedScrollView;
    @BindView(R.id.container) LinearLayout review_container_layout;

    /**
     * True while the list shows showProviderList results in place of the filtered list; back,
     * hideLoading and onClusterZoom return to filteredProviders.
     */
    private boolean showingSearchResults;
    private PillsAdapter pillAdapter;
    private AppManager appManager14;
    /**
     * The provider that the detail, favorite and review actions work on, and its index in
     * whichever list the adapter shows; the index is used to put the updated object back into that
     * list.
     */
    private ProviderDetails selectedProvider;
    private int selectedPosition;
    @BindView(R.id.overlay) View overlay;

    /**
     * Detail panel tab fragments, created again for each provider in showProviderDetails and
     * placed into container by showTabFragment.
     */
    private RatingFragment ratingFragment;
    private DentalProcedureDetailFragment dentalDetailFragment;
    /**
     * Loaded in initBenefitSearch and used to mark the active detail tab in bold while the other
     * tab is regular.
     */
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private AppPreferences preferences2;
    private String benefitName;
    /**
     * Set by showProviders to the same list object as loadedProviders; setLoading edits it in
     * place to apply a favorite change.
     */
    private ArrayList<ProviderDetails> cachedProviders;

    /**
     * Set by bindDetails; onReviewSaved reads it when writing the updated provider back.
     */
    private boolean detailShown = false;
    /**
     * The benefit code captured by initBenefitSearch; clearing the benefit pill puts it back into
     * the request.
     */
    private String previousBenefitCode;
    /**
     * Pill models in display order, rebuilt by buildPills. The handlers find a pill by comparing
     * its name with string resources, so those names must match the strings used here.
     */
    private ArrayList<Pills> pills = new ArrayList<>();
    ArrayList<BenefitSpeciality> specialities = new ArrayList<>();

    /**
     * Receives the specialities for the benefit and rebuilds the pills, so the specialty pill
     * exists only when the list is non-empty. The benefit pill is shown as enabled with
     * benefitName and no open window.
     */
    @Override
    public void showSpecialities(ArrayList<BenefitSpeciality> specialities) {
        this.specialities = specialities;
        buildPills();
        for(Pills pill: pills){
            if(pill.getPillName().equals(getString(R.string.benefit_pill))){
                int index = pills.indexOf(pill);
                pill.setEnabled(true);
                pill.setWindowAvailable(false);
                pill.setSelectedPillValue(benefitName);
                pills.set(index, pill);
            }
        }
        // filterStep is the active filter count that the pill adapter shows; at this point the
        // benefit alone counts as one.
        filterStep = 1;
        pillAdapter.setCount(filterStep);
        pillAdapter.setPills(pills);
        pillAdapter.notifyDataSetChanged();
    }

    /**
     * While a pill window is open the sheet peeks at the pill row height only; otherwise it peeks
     * at the full sheet height.
     */
    private int getPeekHeight() {
        int peekHeight;
        if(inFilterMode)
            peekHeight = (int)getResources().getDimension(R.dimen.bottomsheet_pill_min_height);
        else
            peekHeight = (int)getResources().getDimension(R.dimen.bottomsheet_max_height);

        return peekHeight;
    }

    /**
     * inFilterMode is true while a pill's fragment is open: it locks dragging and blocks list
     * taps. filterHistory joins the applied pill names with underscores for analytics, so pills A
     * then B give "A_B".
     */
    private boolean inFilterMode = false;
    private int filterStep = 0;
    private String filterHistory = "";
    /**
     * Clears the stored filter values and every field of searchRequest except the benefit, sets a
     * 25 mile radius and, when a location is known, the current coordinates, then searches.
     * Without a location the request keeps its earlier latitude and longitude. It also sets
     * filterStep to 0.
     */
    private void resetAndSearch(){
        filterStep = 0;
        clearSearchPrefs();
        searchRequest.setBenefitCode(benefitCode);
        searchRequest.setIsCityState(false);
        searchRequest.setCity("");
        if(currentLocation != null) {
            searchRequest.setLatitude(String.valueOf(currentLocation.getLatitude()));
            searchRequest.setLongitude(String.valueOf(currentLocation.getLongitude()));
        }
        searchRequest.setState("");
        searchRequest.setZipCode("");
        searchRequest.setMileRadius(25);
        searchRequest.setNoOfProviders("0");
        searchRequest.setFacilityName("");
        searchRequest.setPhone("");
        searchRequest.setProcedureCode("");
        searchRequest.setSpeciality("");
        searchRequest.setProviderName("");
        showProgress();
        presenter.searchProviders(searchRequest, getPreferenceStore().getBearerToken());
    }
    /**
     * Drops an expanded sheet to collapsed and applies the peek height again; the coach-mark
     * callbacks E and T2 end with this.
     */
    private void collapseBottomSheet(){
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        setBottomSheetExpanded(true);
    }

    /**
     * Keeps only the ratings whose member id equals the signed-in member's id. A provider with no
     * rating list gives an empty list, so onCommentsClicked goes straight to a new review.
     */
    private ArrayList<Rating> getMemberRatings(ProviderDetails provider) {
        ArrayList<Rating> ratings = new ArrayList<>();
        if (provider.getRating() == null)
            return ratings;
        for (Rating rating : provider.getRating()) {
            if (rating.getMemberId() == getPreferenceStore().getMember().getId().intValue()) {
                ratings.add(rating);
            }
        }
        return ratings;
    }
    /**
     * Order is advanced search, clear filter, benefit, provider name, then specialty only when
     * specialities exist, procedure only for benefit "EP", and location last; the pill adapter and
     * the handlers depend on this list.
     */
    private void buildPills() {
        pills = new ArrayList<>();
        pills.add(new Pills(getString(R.string.activity_advanced_search), false, ""));
        pills.add(new Pills(getString(R.string.clear_filter), false, ""));
        pills.add(new Pills(getString(R.string.benefit_pill), false, "dropdownImg"));
        pills.add(new Pills(getString(R.string.provider_name), false, ""));
        if(specialities.size() > 0)
            pills.add(new Pills(getString(R.string.specialty), false, "dropdownImg"));
        if(benefitCode != null && benefitCode.equals("EP"))
            pills.add(new Pills(getString(R.string.procedurenametitle), false, "dropdownImg"));
        pills.add(new Pills(getString(R.string.text_location), false, "dropdownImg"));
    }

    /**
     * Runs at most once per activity instance, and only while the provider-search preference flag
     * is set: the list from buildCoachMarks goes to a_2 with this activity as listener, then l()
     * is called. In every other case the sheet's peek height is simply applied again.
     */
    private void showCoachMarks(boolean noProviderFound) {
        if(!coachMarksShown && getPreferenceStore().isProviderSearch()) {
            List<com.myntra.coachmarks.k.a_2> coachMarks = buildCoachMarks(noProviderFound);
            new com.myntra.coachmarks.a_2(this, coachMarks, this).l();
            coachMarksShown = true;
        } else {
            setBottomSheetExpanded(true);
        }
    }
    /**
     * The callback stores any received location in currentLocation, the request and the presenter.
     * Dashboard entries then redraw the passed-in providers and open the selected provider; other
     * entries search again with the location. Permission and settings results reach the helper
     * through onRequestPermissionsResult and onActivityResult.
     */
    private void requestLocation() {
        locationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {

            @Override
            public void onLocationReceived(Location location) {

                // Stop progress
                hideProgressDialog();

                // Get Latitude and Longitude and redo search
                if(location != null) {
                    currentLocation = location;
                    searchRequest.setLatitude(String.valueOf(currentLocation.getLatitude()));
                    searchRequest.setLongitude(String.valueOf(currentLocation.getLongitude()));

                    if(presenter != null)
                        presenter.setLastLocation(location);

                }

                if (fromDashboard) {

                    // The map may not exist yet, so updateProviders is only called once onMapReady
                    // has set mapReady.
                    if(mapReady)
                        presenter.updateProviders(loadedProviders);
                    // A favorites entry hides the benefit grid and the list so that only the
                    // detail panel remains.
                    if(pageFrom != null && pageFrom.equals("favorite")){
                        benefits_list_bottomsheet.setVisibility(View.GONE);
                        listBottomSheet.setVisibility(View.GONE);
                    }
                    // selectedProvider was taken in onCreate from the ProviderList extra at
                    // SelectedPosition.
                    onItemClicked(selectedProvider, selectedPosition);

                } else {
                    if(location != null) {

                        if (isNetworkConnected()) {
                            showProgress();
                            if (searchType == 1){
                                searchRequest.setZipCode(null);
                                searchRequest.setProviderName(null);
                            }
                            presenter.searchProviders(searchRequest,getPreferenceStore().getBearerToken());
                        } else
                            showNoNetworkError();
                    } else if(location == null && searchType == 5){
                        searchBenefit(benefitCode);
                    }
                }
            }

            @Override
            public boolean shouldShowRationale() {
                return false;
            }
        });

        locationHelper.requestLocation();
    }
    /**
     * getMapAsync hands off to onMapReady later. This also sets a three-column benefit grid and an
     * empty provider list, starts the sheet expanded, and keeps the peek height and map margin in
     * step with the sheet.
     */
    private void setupViews() {
        SupportMapFragment map =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        map.getMapAsync(this);

        provider_benefit_list.setLayoutManager(new GridLayoutManager(this, 3));
        benefitAdapter = new BenefitListAdapter(this, this);
        provider_benefit_list.setAdapter(benefitAdapter);

        providerList.setLayoutManager(new LinearLayoutManager(this));

        providerAdapter = new ProviderAdapter(this, this);
        // The adapter starts with an empty list until the first result arrives.
        providerAdapter.setProviders(new ArrayList<ProviderDetails>());
        providerList.setAdapter(providerAdapter);
        providerList.setNestedScrollingEnabled(false);

        bottomSheetBehavior =
                BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Mid-drag (offset between 0.25 and 0.75) on a sheet not marked expanded,
                // setBottomSheetExpanded(true) runs; once sheetExpanded is true, each slide event
                // calls setBottomSheetExpanded(false). The peek height is the same either way and
                // only hideable changes. While the benefit grid shows,
                // setBenefitWindowSheet(false) runs in both cases.
                if((slideOffset > 0.25 && slideOffset < 0.75) && !sheetExpanded){
                    if(benefits_list_bottomsheet.getVisibility() == View.VISIBLE) {
                        setBenefitWindowSheet(false);
                    } else
                        setBottomSheetExpanded(true);
                } else if(sheetExpanded) {
                    if(benefits_list_bottomsheet.getVisibility() == View.VISIBLE){
                        setBenefitWindowSheet(false);
                    } else
                        setBottomSheetExpanded(false);
                    }
                }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // BottomSheetBehavior.from returns whatever behavior the layout declares, so
                // locking only applies when it is a LockableBottomSheetBehavior.
                // setBottomSheetExpanded and setFilterSheet unlock it for drags outside filter
                // mode.
                if(inFilterMode && newState == BottomSheetBehavior.STATE_DRAGGING){
                    if(bottomSheetBehavior instanceof LockableBottomSheetBehavior) {
                        ((LockableBottomSheetBehavior) bottomSheetBehavior).setLocked(true);
                    }
                }
                // Detail content may scroll only while the sheet is fully expanded; bindDetails
                // turns scrolling off again for each new provider.
                if(detailBottomSheet.getVisibility() == View.VISIBLE && newState == BottomSheetBehavior.STATE_EXPANDED){
                    detail_scrollView.setScrollingEnabled(true);
                }
                // While the benefit grid shows, a hidden sheet is expanded again and the margin
                // goes through setMapBottomMargin; in every other case updateMapMarginForSheet
                // sets it from sheetExpanded.
                if(benefits_list_bottomsheet.getVisibility() == View.VISIBLE){
                    if(newState == BottomSheetBehavior.STATE_HIDDEN)
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    setMapBottomMargin(newState);
                } else{
                    updateMapMarginForSheet(newState);
                }
            }
        });
    }

    /**
     * Builds a geo navigation URI from currentLocation to selectedProvider and targets the maps
     * package named in resources. Any exception, including ActivityNotFoundException when no app
     * handles the intent, is only logged at verbose level, so the tap then has no visible effect.
     */
    private void openDirections(View view) {

        try {

            final String navigationUri = AndroidUtils.buildGeoNavigationUri(currentLocation,
                    selectedProvider);

            Intent navigationIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(navigationUri));

            navigationIntent.setPackage(getString(R.string.google_maps_package_name));

            startActivity(navigationIntent);
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("Provider_Directions_%s",selectedProvider.getProviderName()), "provider_locate");

        } catch (Exception exception) {

            LogUtils.logVerbose(LOG_TAG, exception.getMessage());
        }
    }

    /**
     * Show dental tool tab.
     *
     * @param view the view
     */
    private void showDentalTab(View view) {
        // The active tab is bold and takes the branding secondary colour, and the other tab is
        // regular and light grey; with no branding the active tab keeps its previous colour.
        dentalToolTab.setTypeface(boldTypeface);
        revirwTab.setTypeface(regularTypeface);
        if(appManager14.getBranding()!=null) {
            dentalToolTab.setTextColor(AppManager.getInstance().getBranding().getSecondaryColor());
        }
        revirwTab.setTextColor(getResources().getColor(R.color.light_grey));
        showTabFragment(0);
    }

    /**
     * Show reviews tab.
     *
     * @param view the view
     */
    private void showReviewsTab(View view) {
        // Mirror of showDentalTab, with the reviews tab active.
        revirwTab.setTypeface(boldTypeface);
        dentalToolTab.setTypeface(regularTypeface);
        if(appManager14.getBranding()!=null) {
            revirwTab.setTextColor(AppManager.getInstance().getBranding().getSecondaryColor());
        }
        dentalToolTab.setTextColor(getResources().getColor(R.color.light_grey));
        showTabFragment(1);
    }
    /**
     * A fragment is added and put on the back stack under its tag only when no fragment with that
     * tag exists and the tag is one of the six literals; an existing tag causes a replace with no
     * back-stack entry. The literals must match the tags that onPillNameSelected passes exactly,
     * including "Advacnce Search".
     */
    private void showFilterFragment(Fragment fragment, String pillName){
        final FragmentTransaction tx = fragmentManager.beginTransaction();
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag(pillName);

        if(prevFragment == null){
            if(pillName.equals("Advacnce Search") || pillName.equals("Benefit") || pillName.equals("Provider Name") || pillName.equals("Specialty") || pillName.equals("Procedure") ||  pillName.equals("Location")) {
                tx.add(R.id.fragment_container, fragment, pillName);
                tx.addToBackStack(pillName);
            }
        } else{
            tx.replace(R.id.fragment_container, fragment);
        }

        tx.commit();
    }
    /**
     * Sets up searching for benefitCode: a fresh request and presenter, specialities unless
     * entered from favorites, the pill row, the detail tab labels and fonts, then a search. A CTA
     * entry returns before searching, since for it this method runs from showProviders. Otherwise
     * a known location searches at once and an unknown one goes through requestLocation.
     */
    private void initBenefitSearch() {

        searchRequest = new ProviderSearchRequest();

        benefits_list_bottomsheet.setVisibility(View.GONE);

        provider_list_bottomsheet.setVisibility(View.VISIBLE);

        if(benefits == null)
            benefitLoader.loadBenefits(getPreferenceStore().getBearerToken());

        searchRequest.setBenefitCode(benefitCode);
        previousBenefitCode = benefitCode;
        // This replaces the presenter made in onCreate; showProviders hands the map to the current
        // presenter again when mapReady is set.
        presenter = new ProviderMapPresenter(this);
        if(pageFrom == null || !pageFrom.equals("favorite"))
            presenter.loadSpecialities(getPreferenceStore().getBearerToken(), benefitCode);
        if(appManager14.getBranding()!=null) {
            reviewCount.setTextColor(appManager14.getColorFor(AppManager.BrandingElements.PSD_CONS_REVIEW_STAR_TITLE));
        }

        pillSelection_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        pillAdapter = new PillsAdapter(this, this);
        pillSelection_list.setAdapter(pillAdapter);
        pillSelection_list.setNestedScrollingEnabled(false);
        dentalToolTab.setText(getString(R.string.dental_tool));
        revirwTab.setText(getString(R.string.reviews_count_text));
        boldTypeface = ResourcesCompat.getFont(this,R.font.brandon_bold);
        regularTypeface = ResourcesCompat.getFont(this,R.font.brandon_grotesque_regular);
        dentalToolTab.setOnClickListener(this::showDentalTab);
        revirwTab.setOnClickListener(this::showReviewsTab);

        if((pageFrom != null && pageFrom.equals("CTA")))
            return;
        // A null benefit list means no search starts here.
        if(benefits!=null) {
            if (currentLocation != null)
                searchBenefit(benefitCode);
            else
                requestLocation();
        }

    }

    /**
     * Resets the stored procedure, provider name, specialty, location, radius, facility and phone
     * filters; the location and radius states return to "current_zipCode" and "search_radius" with
     * radius 0.
     */
    private void clearSearchPrefs(){
        getPreferenceStore().setProcedureCategory("");
        getPreferenceStore().setSubProcedure("");
        getPreferenceStore().setProcedure("");
        getPreferenceStore().setProcedureId("");
        getPreferenceStore().setProcedureCategoryId("");
        getPreferenceStore().setSubProcedureCategoryId("");
        getPreferenceStore().setProviderNameValue("");
        getPreferenceStore().setSpecialty("");
        getPreferenceStore().setLocationStateValue("current_zipCode");
        getPreferenceStore().setRadiusStateValue("search_radius");
        getPreferenceStore().setProviderRadius(0);
        getPreferenceStore().setProviderCityValue("");
        getPreferenceStore().setProviderStateValue("");
        getPreferenceStore().setZipCode("");
        getPreferenceStore().setFacility("");
        getPreferenceStore().setPhoneNumber("");
    }

    /**
     * Sets the benefit and, when known, the current coordinates; with no network it shows the
     * error and sends no request.
     */
    private void searchBenefit(String benefitCode) {

        searchRequest.setBenefitCode(benefitCode);

        if(currentLocation != null){
            searchRequest.setLatitude(String.valueOf(currentLocation.getLatitude()));
            searchRequest.setLongitude(String.valueOf(currentLocation.getLongitude()));
        }

        if(isNetworkConnected()) {
            showProgress();
            presenter.searchProviders(searchRequest, getPreferenceStore().getBearerToken());
        } else
            showNoNetworkError();
    }

    /**
     * on provider item clicked.
     */
    @Override
    public void onItemClicked(ProviderDetails provider, int position) {
        showProviderDetails(provider, position);
    }
    /**
     * Only a GradientDrawable background is recoloured to the branding secondary colour; any other
     * background, or no branding, leaves the view unchanged.
     */
    private void tintView(View view) {
        if (appManager14.getBranding() != null) {
            Drawable background = view.getBackground();
            if(background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(appManager14.getBranding().getSecondaryColor());
            }
        }
    }
    /**
     * Splits on single spaces, skips the empty pieces that repeated spaces produce, upper-cases
     * each word's first character and appends a space after every word. So "main  st" becomes
     * "Main St " with a trailing space, and null gives "".
     */
    private String capitalizeWords(String str){
        if(str != null){
            String words[] = str.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String w : words) {
                if (!w.isEmpty()) {
                    sb.append(w.substring(0, 1).toUpperCase() + w.substring(1));
                    sb.append(" ");
                }
            }
            return sb.toString();
        } else
            return "";
    }
    /**
     * 0 shows dentalDetailFragment and 1 shows ratingFragment in container; any other number does
     * nothing. popBackStack is asynchronous, so the pop runs after this returns. The chosen
     * fragment must already exist, which showProviderDetails ensures by creating it first.
     */
    private void showTabFragment(int fragmentNumber) {
        switch (fragmentNumber) {
            case 0:
                fragmentManager.popBackStack();
                showFragment(dentalDetailFragment);
                review_container_layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                break;
            case 1:
                fragmentManager.popBackStack();
                showFragment(ratingFragment);
                review_container_layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                break;
        }
    }

    /**
     * Both branches take getPeekHeight, so the peek height depends only on inFilterMode; expand
     * sets hideable and what sheetExpanded records. Detail scrolling is enabled only when the
     * detail sheet is visible and the sheet is fully expanded.
     */
    private void setBottomSheetExpanded(boolean expand) {
        int peekHeight;
        if (expand)
            peekHeight = getPeekHeight();
        else
            peekHeight = getPeekHeight();
        bottomSheetBehavior.setPeekHeight(peekHeight);
        bottomSheetBehavior.setHideable(expand);

        if(!inFilterMode && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_DRAGGING){
            if(bottomSheetBehavior instanceof LockableBottomSheetBehavior) {
                ((LockableBottomSheetBehavior) bottomSheetBehavior).setLocked(false);
            }
        }
        if(detailBottomSheet.getVisibility() == View.VISIBLE){
            if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                detail_scrollView.setScrollingEnabled(true);
            } else
                detail_scrollView.setScrollingEnabled(false);
        }

        sheetExpanded = expand;
    }
    /**
     * Peek heights for the benefit grid: the taller benefit-window height when expanding, the
     * initial height otherwise. hideable follows expand.
     */
    private void setBenefitWindowSheet(boolean expand) {
        int peekHeight;
        if (expand)
            peekHeight = (int) getResources().getDimension(R.dimen.bottomsheet_benefitwindow_height);
        else
            peekHeight = (int) getResources().getDimension(R.dimen.bottomsheet_inital_height);
        bottomSheetBehavior.setPeekHeight(peekHeight);
        bottomSheetBehavior.setHideable(expand);

        sheetExpanded = expand;
    }

    /**
     * Collapses an expanded sheet first, then peeks at full height when expand is true and at pill
     * row height when false. In filter mode nestedScrollView gets a listener that consumes every
     * touch, so the list behind a pill window can't scroll or take taps. Callers must set
     * inFilterMode before calling, because the listener is chosen from it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setFilterSheet(boolean expand) {
        int peekHeight;
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        if(!inFilterMode){
            if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_DRAGGING){
                if(bottomSheetBehavior instanceof LockableBottomSheetBehavior) {
                    ((LockableBottomSheetBehavior) bottomSheetBehavior).setLocked(false);
                }
            }
            nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        if (expand)
            peekHeight = (int) getResources().getDimension(R.dimen.bottomsheet_max_height);
        else
            peekHeight = (int) getResources().getDimension(R.dimen.bottomsheet_pill_min_height);
        bottomSheetBehavior.setPeekHeight(peekHeight);
        bottomSheetBehavior.setHideable(expand);

        sheetExpanded = expand;
    }

    /**
     * The map's bottom margin equals the sheet's peek height (full when sheetExpanded, pill row
     * otherwise), so the map area ends where the peeking sheet begins.
     */
    private void updateMapMarginForSheet(int state) {
        int toggleHeight;
        if(sheetExpanded)
            toggleHeight = (int)getResources().getDimension(R.dimen.bottomsheet_max_height);
        else
            toggleHeight = (int)getResources().getDimension(R.dimen.bottomsheet_pill_min_height);
        // The cast requires mapLayout to be a direct child of a CoordinatorLayout; any other
        // parent throws ClassCastException here.
        final ViewGroup.MarginLayoutParams mapLayoutParams = (CoordinatorLayout.LayoutParams) mapLayout.getLayoutParams();
        mapLayoutParams.setMargins(0, 0, 0, toggleHeight);
        mapLayout.setLayoutParams(mapLayoutParams);
    }


    private void setMapBottomMargin(int state){

        final ViewGroup.MarginLayoutParams mapLayoutParams = (CoordinatorLayout.LayoutParams) mapLayout.getLayoutParams();
        mapLayoutParams.setMargins(0, 0, 0, state);
        mapLayout.setLayoutParams(mapLayoutParams);
    }
    /**
     * Stores the provider and position so that setLoading can put the updated provider back at
     * that index, then asks the presenter to set favorite to the opposite of the current flag.
     * With no network only the error shows, but the analytics event below is still sent.
     */
    private void toggleFavorite(ProviderDetails providerDetails, int position) {
        selectedProvider = providerDetails;
        selectedPosition = position;
        boolean added = !providerDetails.isFavorite();
        if (isNetworkConnected()) {
            showProgress();
            presenter.toggleFavorite(providerDetails.getUniqueId(), added,getPreferenceStore().getBearerToken());
        } else
            showNoNetworkError();
        if(providerDetails.isFavorite())
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("Provider_Favorite_%s",providerDetails.getProviderName()), "provider_favorite");
        else
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("Provider_UnFavourite_%s",providerDetails.getProviderName()), "provider_unfavourite");

    }

    /**
     * Switches the sheet to the detail panel for one provider: zooms the map to it, hides the list
     * and grid, and opens the first tab. Benefit "EP" gets the dental tab built from the
     * provider's fees; other benefits hide it and open reviews. ratingFragment is rebuilt after
     * either branch, so the reviews tab holds this provider's ratings.
     */
    private void showProviderDetails(ProviderDetails provider, int position) {
        setBottomSheetExpanded(true);
        presenter.zoomToLocation(provider.getLatLng());
        provider_list_bottomsheet.setVisibility(View.GONE);
        benefits_list_bottomsheet.setVisibility(View.GONE);
        detailBottomSheet.setVisibility(View.VISIBLE);
        procedureDetails.setVisibility(View.GONE);

        if(benefitCode != null && benefitCode.equals("EP")) {
            dentalToolTab.setVisibility(View.VISIBLE);
            dentalToolTab.setTypeface(boldTypeface);
            dentalDetailFragment = DentalProcedureDetailFragment.newInstance(provider.getProcedureFee(), benefitCode, provider.getUniqueId(), searchRequest);
            dentalDetailFragment.setListener(this);
            dentalToolTab.setTextColor(AppManager.getInstance().getBranding().getSecondaryColor());
            revirwTab.setTypeface(regularTypeface);
            revirwTab.setTextColor(getResources().getColor(R.color.light_grey));
            showTabFragment(0);
        } else {
            dentalToolTab.setVisibility(View.GONE);
            revirwTab.setTypeface(boldTypeface);
            ratingFragment = RatingFragment.newInstance(provider.getRating());
            revirwTab.setTextColor(AppManager.getInstance().getBranding().getSecondaryColor());
            showTabFragment(1);
        }
        ratingFragment = RatingFragment.newInstance(provider.getRating());
        selectedProvider = provider;
        selectedPosition = position;
        // selectedProvider and selectedPosition are set before bindDetails, which the favorite and
        // review actions rely on.
        bindDetails(provider);

        MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s",provider.getProviderName()), "view_provider_detail");
    }

    /**
     * Fills the detail panel and asks the presenter for opening hours using the facility name,
     * "lat,long" and the app language (default "en"). It runs again after favorite and review
     * changes so that the panel shows them.
     */
    private void bindDetails(ProviderDetails provider) {
        String languageCode = preferences2.getAppLanguageCode() != null ? preferences2.getAppLanguageCode() : "en";
        presenter.loadOpeningHours(provider.getFacilityName(), provider.getGeoLat()+","+provider.getGeoLong(), languageCode);
        detailShown = true;
        // Scrolling starts off; onStateChanged turns it on once the sheet is fully expanded.
        detail_scrollView.setScrollingEnabled(false);
        provider.getUniqueId();
        providerName.setText(NameFormatter.capitalizeWords(provider.getProviderName()));
        String phoneNumber = provider.getPhone();

        if(phoneNumber == null || phoneNumber.isEmpty()){
            phone.setVisibility(View.GONE);

        } else {
            phone.setVisibility(View.VISIBLE);
        }

        tintView(phone);
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phoneNumber != null && !TextUtils.isEmpty(phoneNumber)){
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(phoneIntent);
                    MyBenefitsApplication.getInstance().trackEvent("Search", String.format("Provider_Call_%s",provider.getProviderName()), "provider_call");
                }
            }
        });

        // A distance of 3.2 gives "3.2 " followed by the distance text resource.
        milesDistance.setText(String.valueOf(provider.getDistance())+" " + getString(R.string.provider_search_list_distance_text));

        // Address lines and city are lower-cased and capitalised, and the state is upper-cased.
        // Because capitalizeWords adds a trailing space, "a b", "", "c d", "xy", "12345" become "A
        // B ,\nC D ,XY 12345". address1, address2, city and state must be non-null.
        final String addressText = capitalizeWords(provider.getAddress1().toLowerCase())+","+
                (!provider.getAddress2().toLowerCase().isEmpty() ? capitalizeWords(provider.getAddress2().toLowerCase()) : "")+"\n"+
                capitalizeWords(provider.getCity().toLowerCase())+","+provider.getState().toUpperCase()+" "+provider.getZip();
        address.setTextColor(AppManager.getInstance().getBranding().getSecondaryColor());
        address.setText(addressText);
        tintView(share_address);
        tintView(favorite);
        tintView(comments);
        share_address.setOnClickListener(this::openDirections);
        // Long press copies the formatted address under the label "Copied Text" and confirms with
        // a dialog; returning true stops a click from also firing.
        share_address.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clipData = ClipData.newPlainText("Copied Text", addressText);
                clipboardManager.setPrimaryClip(clipData);
                showAlertDialog(getString(R.string.provideraddress_clipboard));
                return true;
            }
        });

        // The first call shows provider.getOpenTime() as closed with no list of hours attached.
        showSearchFilters(provider.getOpenTime(), false, null);
        // With no ratings the stars are INVISIBLE, which keeps their space, and the user count is
        // GONE. Otherwise the cumulative count, the comment count in brackets such as "(4)" and
        // the stars for getCumulativeRating are shown.
        if (provider.getRating() == null || provider.getRating().isEmpty()) {
            comments.setImageResource(R.drawable.edit_white);
            reviewCount.setText(getString(R.string.no_reviews));
            reviewPointContainer.setVisibility(View.INVISIBLE);
            review_user_count.setVisibility(View.GONE);
        } else {
            reviewCount.setTextColor(getResources().getColor(R.color.text_black));
            reviewCount.setText(String.valueOf(provider.getCumulativeCount()));
            review_user_count.setText("("+provider.getCommentsCount()+")");
            reviewPointContainer.setVisibility(View.VISIBLE);
            showStars(provider.getCumulativeRating());
            comments.setImageResource(R.drawable.edit_white);
        }

        ImageUtils.loadImage(this, provider.getProviderImageURL(),
                providerImage, R.drawable.image_detail_placeholder);

        favorite.setImageResource(provider.isFavorite() ? R.drawable.like_filled : R.drawable.like_white);

        // bindDetails also runs from setLoading and onReviewSaved, so the direction coach mark is
        // only tried while the detail panel is on screen.
        if(detailBottomSheet.getVisibility() == View.VISIBLE){
            showDetailCoachMark();
        }
    }

    /**
     * Always one mark: on the whole sheet when providers were found, or on the recommend button
     * inside it when none were. The numbers go unchanged to CoachMarkFactory.
     */
    private List<com.myntra.coachmarks.k.a_2> buildCoachMarks(boolean noProviderFound) {
        List<com.myntra.coachmarks.k.a_2> coachMarks = new ArrayList<>();
        if(!noProviderFound)
            coachMarks.add(CoachMarkFactory.createCoachMark(bottomSheet, 2, 1, 0.4, R.string.coach_provider_provider_detail));
        else
            coachMarks.add(CoachMarkFactory.createCoachMark(bottomSheet.findViewById(R.id.recommend_btn), 2, 1, 0.4, R.string.coach_provider_recommend));

        return coachMarks;

    }

    /**
     * Clears both the get-direction and the provider-search flags, which showDetailCoachMark and
     * showCoachMarks check, then collapses the sheet.
     */
    @Override
    public void E() {
        getPreferenceStore().setGetDirection(false);
        getPreferenceStore().setProviderSearch(false);
        collapseBottomSheet();
    }

    /**
     * Clears only the provider-search flag, so the direction mark in the detail panel can still
     * run later, then collapses the sheet.
     */
    @Override
    public void T2() {
        getPreferenceStore().setProviderSearch(false);
        collapseBottomSheet();
    }

    /**
     * Always draws five stars, yellow for indices below rating and grey for the rest: 3 gives
     * three yellow and two grey, 0 or less gives all grey, 5 or more all yellow.
     */
    private void showStars(int rating) {
        reviewPointContainer.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View view =
                    LayoutInflater.from(this).inflate(R.layout.review_star_item, null, false);

            ImageView imageView =
                    view.findViewById(R.id.review_points);
            if (i < rating) {
                imageView.setImageResource(R.drawable.star_yellow);
            } else {
                imageView.setImageResource(R.drawable.star_gray);
            }
            reviewPointContainer.addView(view);
        }
    }

    /**
     * Non-null hours show the row with open or closed text chosen by openNow and the hours
     * followed by a down triangle; a tap opens the full list only when openingHours is given. Null
     * hours hide the row. A listener set by an earlier call stays attached when openingHours is
     * null.
     */
    @Override
    public void showSearchFilters(String hours, boolean openNow, ArrayList<String> openingHours) {
        if (hours != null) {
            provider_time_lay.setVisibility(View.VISIBLE);
            if(openNow){
                providerAvailableText.setText(getString(R.string.providercurrentopenstatus));
                providerAvailableText.setTextColor(getResources().getColor(R.color.language_color));
            }else {
                providerAvailableText.setText(getString(R.string.providercurrentclosetatus));
                providerAvailableText.setTextColor(getResources().getColor(R.color.color_2));
            }
            openTime.setText(hours+" \u25BC");
            if(openingHours != null){
                openTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOpeningHours(openingHours);
                    }
                });
            }
        } else {
            provider_time_lay.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces whatever is in the detail container, with no back-stack entry.
     */
    public void showFragment(Fragment frag) {
        final FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.container, frag);
        tx.commit();
    }

    /**
     * Request code 101 passes the outcome to locationHelper.onSettingsResolved or
     * onSettingsDeclined. Code 103 takes a ProviderSearchRequest from the result, adds the current
     * coordinates when known and searches. A 103 result that isn't OK or has no data changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 101) {

            if (locationHelper != null) {

                if (resultCode == RESULT_OK) {

                    showProgress();
                    locationHelper.onSettingsResolved();
                } else {
                    locationHelper.onSettingsDeclined();
                }
            }
        } else if (requestCode == 103) {

            if (resultCode == RESULT_OK) {

                if (data != null) {
                    searchRequest = (ProviderSearchRequest)
                            data.getSerializableExtra("searchRequest");
                    if (currentLocation != null) {

                        searchRequest.setLongitude(String.valueOf(currentLocation.getLongitude()));
                        searchRequest.setLatitude(String.valueOf(currentLocation.getLatitude()));
                    }
                    showProgress();
                    presenter.searchProviders(searchRequest, getPreferenceStore().getBearerToken());
                }
            }
        }
    }

    /**
     * Back undoes one layer at a time: from the list to the benefit grid (a session check for CTA
     * entries), from the detail panel to the list (a session check for dashboard entries), from
     * search results to the filtered list, and only then leaves. The two sheet cases also pop the
     * fragment back stack.
     */
    @Override
    public void onBackPressed() {
        if(provider_list_bottomsheet.getVisibility() == View.VISIBLE){
            if(pageFrom != null && pageFrom.equals("CTA"))
                checkSessionTimeout();
            else
                showBenefitList();
            fragmentManager.popBackStack();
        } else if (detailBottomSheet.getVisibility() == View.VISIBLE) {
            if(!fromDashboard) {
                onCloseDetailSheet(null);
            } else
                checkSessionTimeout();
            fragmentManager.popBackStack();
        } else if(showingSearchResults) {
            showingSearchResults = false;
            searchLayout.setVisibility(View.VISIBLE);
            providerAdapter.setProviders(filteredProviders);
            providerAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * on recommend button clicked.
     */
    public void OnRecommendProvider(View view) {
        // Recommend the provider
        Intent intent = new Intent(this, NominateProviderActivity.class);
        intent.putExtra("BenefitCode", benefitCode);
        startActivity(intent);
    }

    /**
     * Outside dashboard entries this returns to the list and gives the map all loaded providers
     * again after showProviderDetails zoomed to one; dashboard entries run the session check
     * instead.
     */
    public void onCloseDetailSheet(View view) {
        if(!fromDashboard) {
            detailBottomSheet.setVisibility(View.GONE);
            provider_list_bottomsheet.setVisibility(View.VISIBLE);
            benefits_list_bottomsheet.setVisibility(View.GONE);
            presenter.updateProviders(loadedProviders);
        } else
            checkSessionTimeout();
    }

    /**
     * Returns to the benefit grid: expands the sheet, gives the map presenter an empty list and
     * uses the taller benefit-window peek.
     */
    public void showBenefitList() {
        // Show Benefit Bottomsheet list
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        presenter.updateProviders(new ArrayList<ProviderDetails>());
        benefits_list_bottomsheet.setVisibility(View.VISIBLE);
        provider_list_bottomsheet.setVisibility(View.GONE);
        setBenefitWindowSheet(true);
        setMapBottomMargin(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Reads the entry extras, builds the request and presenters, starts loading benefits unless
     * the entry is CTA, and sets up the views. Dashboard entries need the ProviderList extra with
     * a SelectedPosition inside it, because the selected provider is taken from it here. Location
     * is requested only when IsPageFrom was given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_search);
        // Must run before setupViews and before anything else touches the bound views.
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.activity_provider_search));
        appManager14= AppManager.getInstance();

        benefitCode = getIntent().getStringExtra("BenefitCode");
        benefitName = getIntent().getStringExtra("BenefitName");
        benefits = (ArrayList<Benefit>)
                getIntent().getSerializableExtra("BenefitList");
        selectedPosition = getIntent().getIntExtra("SelectedPosition", 0);
        fromDashboard = getIntent().getBooleanExtra("IsFromDashboard", false);
        loadedProviders = (ArrayList<ProviderDetails>) getIntent().getSerializableExtra("ProviderList");
        pageFrom = getIntent().getStringExtra("IsPageFrom");

        preferences2 = AppPreferences.getInstance(this);

        searchRequest = new ProviderSearchRequest();
        presenter = new ProviderMapPresenter(this);
        // Its loaded benefits come back through showBenefits.
        benefitLoader = new BenefitsPresenter(this);

        if (benefitCode != null && !benefitCode.isEmpty()) {
            searchRequest.setBenefitCode(benefitCode);
        }

        if(pageFrom == null || !pageFrom.equals("CTA")) {
            showProgress();
            benefitLoader.loadBenefits(getPreferenceStore().getBearerToken());
        }


        if(fromDashboard) {
            selectedProvider = loadedProviders.get(selectedPosition);
        }

        setupViews();

        if(pageFrom != null)
            requestLocation();
    }

    /**
     * on saving provider details clicked.
     */
    public void onDetailFavoriteClick(View view) {
        toggleFavorite(selectedProvider, selectedPosition);
    }

    /**
     * on writing review details clicked.
     */
    public void onDetailReviewClick(View view) {

        onCommentsClicked(selectedProvider, selectedPosition);
    }

    /**
     * on comments button clicked.
     */
    @Override
    public void onCommentsClicked(ProviderDetails provider, int position) {

        selectedProvider = provider;
        selectedPosition = position;

       // A member who already reviewed this provider chooses between editing and writing a new
       // review; anyone else goes straight to a blank review tied to the provider id.
       ArrayList<Rating> ratings = getMemberRatings(provider);

        // Check if the member has ratings for this provider, if so, show a list,
        // else go directly to the writing a review
        if (ratings.size() > 0) {
            // Show a list
            showReviewSelection(ratings, provider.getUniqueId());

        }
        else {
            // Create a rating and show in writing a review
            Rating rating = new Rating();
            rating.setProviderId(provider.getUniqueId());
            showReviewDialog(rating, false);
        }
        MyBenefitsApplication.getInstance().trackEvent("Search", String.format("Provider_Rate_%s",provider.getProviderName()), "provider_rate");

    }
    /**
     * isEdit picks editing an existing rating or creating one; a submitted rating goes to
     * onReviewSaved, and dashboard entries also mark email as verified. Setting the listener after
     * show works because show only commits a transaction that runs later.
     */
    private void showReviewDialog(Rating rating, boolean isEdit) {
        CreateReviewDialogFragment fragmentDialog1 = CreateReviewDialogFragment.newInstance("ReviewCreateDialog", rating, isEdit);
        fragmentDialog1.show(getSupportFragmentManager(), "benefit_call_alert_dialog");
        fragmentDialog1.setListener(new CreateReviewDialogFragment.ReviewDialogListener() {
            @Override
            public void onDismissed(String s) {
                // Nothing to do
            }

            @Override
            public void onReviewSubmitted(String s, Rating rating) {

                if(fromDashboard)
                    AppManager.getInstance().setEmailVerified(true);

                onReviewSaved(rating);
            }
        });

    }
    /**
     * Folds a saved rating into selectedProvider: replaces or inserts it, recomputes the comment
     * count and average, writes the provider back into the visible list and refreshes the detail
     * panel. selectedProvider must have a non-null rating list.
     */
    public void onReviewSaved(Rating rating) {

        // Sum of the saved rating and every other rating of the provider
        int cumulativeRating = rating.getRating();
        boolean editRating = false;
        int replaceIndex = 0;
        ArrayList<Rating> ratings = selectedProvider.getRating();

        // A rating whose id equals the saved one is swapped for the saved object and its index
        // kept; every other rating adds to the sum.
        for(int i = 0 ; i < ratings.size(); i++ ){

            Rating current = ratings.get(i);

            if(current.getId()== rating.getId()) {
                ratings.remove(current);
                ratings.add(i, rating);
                editRating = true;
                replaceIndex = i;
            } else {
                cumulativeRating = cumulativeRating + current.getRating();
            }
        }

        // An edit removes the swapped-in entry and puts it back at the same index below, so order
        // is kept; a new rating raises the comment count and is inserted at index 0.
        if(editRating)
            ratings.remove(replaceIndex);
        else
            selectedProvider.setCommentsCount(selectedProvider.getCommentsCount()+1);
        // Integer division truncates: a new 3 beside 4 and 5 gives 12 / 3 = 4, and editing 4 to 2
        // beside 5 gives 7 / 2 = 3. getCommentsCount must be non-zero.
        cumulativeRating=  cumulativeRating / selectedProvider.getCommentsCount();
        selectedProvider.setCumulativeRating(cumulativeRating);
        ratings.add(replaceIndex, rating);

        // The updated provider replaces the entry at selectedPosition in whichever list the
        // adapter shows, so selectedPosition must still index that list.
        if(!showingSearchResults) {
            if(filteredProviders != null && !filteredProviders.isEmpty()) {
                // The selected provider is written back to its list position.
                if(detailShown){
                    filteredProviders.remove(selectedPosition);
                    filteredProviders.add(selectedPosition, selectedProvider);
                }
                else {
                    filteredProviders.remove(selectedPosition);
                    filteredProviders.add(selectedPosition, selectedProvider);
                }
                providerAdapter.setProviders(filteredProviders);
                providerAdapter.notifyDataSetChanged();
            }
        } else if(searchResults != null && !searchResults.isEmpty()) {
            searchResults.remove(selectedPosition);
            searchResults.add(selectedPosition, selectedProvider);
            providerAdapter.setProviders(searchResults);
            providerAdapter.notifyDataSetChanged();
        }

        bindDetails(selectedProvider);
        // With the detail panel open, non-"EP" benefits get a fresh reviews tab, and the current
        // ratingFragment is then given the new ratings.
        if(detailBottomSheet.getVisibility() == View.VISIBLE) {
            if (selectedProvider.getRating() != null) {
                if(benefitCode != null && !benefitCode.equals("EP")) {
                    ratingFragment = RatingFragment.newInstance(selectedProvider.getRating());
                    showTabFragment(1);
                }
                ratingFragment.updateReviews(selectedProvider.getRating());
            }
        }
        MyBenefitsApplication.getInstance().trackEvent("Search", String.format("Provider_Review_%s",selectedProvider.getProviderName()), "view_provider_review");

    }
    /**
     * Editing goes through the chooser when the member has several reviews, or straight to the
     * only one; creating starts a blank rating for providerId.
     */
    private void showReviewSelection(final ArrayList<Rating> ratings, final String providerId) {

        ReviewDialogFragment fragmentDialog = ReviewDialogFragment.newInstance("ReviewSelectionDialog");
        fragmentDialog.show(getSupportFragmentManager(), "benefit_call_alert_dialog");
        fragmentDialog.setListener(new ReviewDialogFragment.ReviewSelectionListener() {
            @Override
            public void onCloseDialog(String str) {
                // Nothing to do
            }
            @Override
            public void onEditReview(String str) {
                if(ratings.size() != 1)
                    showEditReviewDialog(ratings);
                else
                    showReviewDialog(ratings.get(0), true);

            }

            @Override
            public void onCreateReview(String str) {
                Rating rating = new Rating();
                rating.setProviderId(providerId);
                showReviewDialog(rating, false);
            }
        });
    }
    /**
     * Lists the member's reviews; the chosen one opens in the review dialog in edit mode.
     */
    private void showEditReviewDialog(ArrayList<Rating> ratings) {

        EditReviewDialogFragment fragmentDialog = EditReviewDialogFragment.newInstance("ReviewEditDialog", ratings);
        fragmentDialog.show(getSupportFragmentManager(), "benefit_call_alert_dialog");
        fragmentDialog.setListener(new EditReviewDialogFragment.ReviewEditListener() {
            @Override
            public void onDismissed(String str) {
                // Nothing to do
            }

            @Override
            public void onReviewChosen(Rating rating) {
                showReviewDialog(rating, true);
            }
        });
    }
    /**
     * Runs only while the get-direction flag is set. It waits for the address view's next layout
     * pass so the view has its final size and position, removes the listener so it fires once, and
     * passes a single mark to a_2. Here E clears the direction flag and T2 clears both flags.
     */
    private void showDetailCoachMark(){
        if(getPreferenceStore().isGetDirection()) {
            View addressView = detailBottomSheet.findViewById(R.id.address);
            final ViewTreeObserver viewTreeObserver = addressView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    addressView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    com.myntra.coachmarks.k.a_2 coachMark = CoachMarkFactory.createCoachMark(addressView, 4, 1, 0.44, R.string.coach_provider_provider_get_direction);
                    List<com.myntra.coachmarks.k.a_2> coachMarks = new ArrayList<>();
                    coachMarks.add(coachMark);

                    new com.myntra.coachmarks.a_2(ProviderSearchActivity.this, coachMarks, new com.myntra.coachmarks.a_2.a_3() {
                        @Override
                        public void E() {
                            getPreferenceStore().setGetDirection(false);
                        }

                        @Override
                        public void T2() {
                            getPreferenceStore().setGetDirection(false);
                            getPreferenceStore().setProviderSearch(false);
                        }
                    }).l();
                }
            });
        }

    }

    /**
     * Lists the given opening hours; its back callback does nothing.
     */
    private void showOpeningHours(ArrayList<String> openingHours) {
        OpeningHoursDialogFragment fragmentDialog = OpeningHoursDialogFragment.newInstance("openingHours",openingHours);
        fragmentDialog.show(getSupportFragmentManager(), "benefit_call_alert_dialog");
        fragmentDialog.setListener(new OpeningHoursDialogFragment.OpeningHoursListener() {
            @Override
            public void onBackClicked(String str) {

            }
        });
    }
    /**
     * on expand button clicked.
     */
    public void onExpandBottomSheet(View view)
    {
        // expand the bottomsheet to show List of Providers
        if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED ){
            // Any state other than expanded, including collapsed, hidden and settling, goes to
            // expanded; expanded goes to collapsed.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
    /**
     * on expand button clicked.
     */
    public void onExpandDetailSheet(View view)
    {
        // expand the bottomsheet to show List of Providers
        if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED ){
            // The same toggle as onExpandBottomSheet, on the same bottomSheetBehavior.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Tapping the overlay behaves exactly like back.
     */
    public void onOverlapClosed(View view) {
        onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);

        // Only the first result counts. An empty array, which the platform sends when the request
        // is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;

        if (granted) {
            granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }

        // Code 100 passes the outcome to locationHelper, showing progress before
        // onPermissionGranted.
        if (requestCode == 100) {
            if (locationHelper != null) {
                if (granted) {
                    showProgress();
                    locationHelper.onPermissionGranted();
                } else {
                    locationHelper.onPermissionDenied();
                }
            }
        }
    }

    @Override
    public void onProviderSelected(ProviderDetails provider, int position) {
        onItemClicked(provider, position);
    }

    /**
     * Closing a pill window without applying: clears the window flag on the matching pill and
     * deselects it unless it already holds a filter, then leaves filter mode with a full-height
     * sheet, default list colours and list taps enabled.
     */
    @Override
    public void onPillWindowClosed(String pillName) {
        // popBackStackImmediate removes the pill fragment now, before the sheet is resized.
        fragmentManager.popBackStackImmediate();

        for(Pills pill: pills){
            if(pill.getPillName().equals(pillName)){
                int index = pills.indexOf(pill);
                boolean enabled = pill.isEnabled();
                pill.setWindowAvailable(false);
                if(!enabled)
                    pill.setPillSelected(false);
                pills.set(index, pill);
            }
        }
        pillAdapter.setPills(pills);
        pillAdapter.notifyDataSetChanged();
        hideKeyboard();
        inFilterMode = false;
        setFilterSheet(true);
        listBottomSheet.setBackgroundColor(0);
        bottomsheet_line.setBackgroundResource(R.color.text_black);
        providerAdapter.setDisableItemClick(inFilterMode);
        MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", pillName), "close_action_window");
    }

    /**
     * A filter fragment reports its updated request, which becomes searchRequest. Applying the
     * benefit pill sets the new benefit, resets the other pills and runs resetAndSearch; every
     * other pill searches with the request as given.
     */
    @Override
    public void onFilterApplied(ProviderSearchRequest request, String pillName, String selectedValue) {
        fragmentManager.popBackStackImmediate();
        searchRequest = request;
        // From 0, applying location for the first time gives 1 and then 2; applying it again
        // leaves 2 because the pill is already enabled. The benefit pill always sets 1, and
        // resetAndSearch later sets the field to 0 after the adapter has been given 1.
        if(filterStep == 0)
            filterStep = 1;

        boolean alreadyEnabled = false;
        for(Pills pill: pills){
            if(pill.getPillName().equals(pillName)){
                alreadyEnabled = pill.isEnabled();
            }
        }
        if(!pillName.equals(getString(R.string.benefit_pill)) && !alreadyEnabled){
            filterStep++;
        } else if(pillName.equals(getString(R.string.benefit_pill))){
            filterStep = 1;
        }

        // For a non-benefit pill only the matching pill is enabled with its value; for the benefit
        // pill it is enabled with its value and every other pill is handled by the lines below.
        for(Pills pill: pills){
            if(!pillName.equals(getString(R.string.benefit_pill))){
                if(pill.getPillName().equals(pillName)){
                    int index = pills.indexOf(pill);
                    pill.setEnabled(true);
                    pill.setWindowAvailable(false);
                    pill.setSelectedPillValue(selectedValue);
                    pills.set(index, pill);
                }
                continue;
            }
            if(pill.getPillName().equals(pillName)){
                int index = pills.indexOf(pill);
                pill.setEnabled(true);
                pill.setWindowAvailable(false);
                pill.setSelectedPillValue(selectedValue);
                pills.set(index, pill);
                continue;
            }
            // Choosing another benefit resets every other filter
            pill.setEnabled(false);
            pill.setSelectedPillValue("");
        }

        // Pills A, then B, then A again build "A_B_A".
        if(filterHistory != null && !filterHistory.isEmpty())
            filterHistory = filterHistory + "_" + pillName;
        else
            filterHistory = pillName;

        // Both fields must be non-null, since isEmpty is called on them. From filterStep 1, a
        // first advanced search with both blank goes to 2 and back to 1.
        String facilityName = searchRequest.getFacilityName();
        String phoneNumber = searchRequest.getPhone();
        // An advanced search without facility and phone does not count as a filter
        if(pillName.equals(getString(R.string.activity_advanced_search))
                && facilityName.isEmpty() && phoneNumber.isEmpty()){
            filterStep--;
            for(Pills pill: pills){
                if(pill.getPillName().equals(pillName)){
                    pill.setEnabled(false);
                    pill.setPillSelected(false);
                    break;
                }
            }
        }
        pillAdapter.setCount(filterStep);
        pillAdapter.setPills(pills);
        pillAdapter.notifyDataSetChanged();

        // Every branch leaves filter mode the same way; only the benefit branch also takes the new
        // benefit code and searches from a reset request.
        if(pillName.equals(getString(R.string.text_location))){
            inFilterMode = false;
            setFilterSheet(true);
            listBottomSheet.setBackgroundColor(0);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            providerAdapter.setDisableItemClick(inFilterMode);
        } else if(pillName.equals(getString(R.string.activity_advanced_search))){
            inFilterMode = false;
            setFilterSheet(true);
            listBottomSheet.setBackgroundColor(0);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            providerAdapter.setDisableItemClick(inFilterMode);
        } else if(pillName.equals(getString(R.string.benefit_pill))){
            benefitCode = request.getBenefitCode();
            inFilterMode = false;
            setFilterSheet(true);
            listBottomSheet.setBackgroundColor(0);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            providerAdapter.setDisableItemClick(inFilterMode);
            resetAndSearch();
        } else if(pillName.equals(getString(R.string.provider_name))){
            inFilterMode = false;
            setFilterSheet(true);
            listBottomSheet.setBackgroundColor(0);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            providerAdapter.setDisableItemClick(inFilterMode);
        } else if(pillName.equals(getString(R.string.specialty))){
            inFilterMode = false;
            setFilterSheet(true);
            listBottomSheet.setBackgroundColor(0);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            providerAdapter.setDisableItemClick(inFilterMode);
        } else if(pillName.equals(getString(R.string.procedurenametitle))){
            inFilterMode = false;
            setFilterSheet(true);
            listBottomSheet.setBackgroundColor(0);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            providerAdapter.setDisableItemClick(inFilterMode);
        }

        if(!pillName.equals(getString(R.string.benefit_pill))){
            hideKeyboard();
            showProgress();
            presenter.searchProviders(searchRequest, getPreferenceStore().getBearerToken());
        }
        MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", pillName), "update_result_action_window");
        MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", filterHistory), "provider_search_filter_combinations");
    }

    /**
     * The loop marks the tapped pill selected with its window open and deselects the others. For
     * clear filter it also disables and empties every pill except benefit, which is re-enabled
     * with benefitName and its window open, and clear filter itself, which stays as it was.
     */
    @Override
    public void onPillNameSelected(String pillName) {

        for(Pills pill: pills){
            if(pillName.equals(getString(R.string.clear_filter))
                    && pill.getPillName().equals(getString(R.string.benefit_pill))){
                int index = pills.indexOf(pill);
                pill.setEnabled(true);
                pill.setSelectedPillValue(benefitName);
                pill.setWindowAvailable(true);
                pill.setPillSelected(true);
                pills.set(index, pill);
                continue;
            }
            if(pill.getPillName().equals(pillName)){
                if(!pillName.equals(getString(R.string.clear_filter))){
                    int index = pills.indexOf(pill);
                    pill.setWindowAvailable(true);
                    pill.setPillSelected(true);
                    pills.set(index, pill);
                }
            } else {
                if(pillName.equals(getString(R.string.clear_filter))){
                    pill.setEnabled(false);
                    pill.setSelectedPillValue("");
                }
                pill.setPillSelected(false);
                pill.setWindowAvailable(false);
            }
        }

        if(pillName.equals(getString(R.string.text_location))){
            // View and update location filters
            // show filter ui
            fragmentManager.popBackStack();
            // Each branch pops the previous pill fragment before adding the new one; both
            // operations are queued and run in order. Filter mode drops the sheet to pill height,
            // disables list taps and, with branding, colours the list background.
            inFilterMode = true;
            providerAdapter.setDisableItemClick(true);
            pillAdapter.setWindowAvailable(true);
            pillAdapter.notifyDataSetChanged();
            setFilterSheet(false);
            bottomsheet_line.setBackgroundResource(R.color.text_white);
            if(appManager14.getBranding()!=null) {

                Drawable d = new ColorDrawable(AppManager.getInstance().getBranding().getSecondaryColor());
                listBottomSheet.setBackgroundDrawable(d);
            }
            LocationFragment filterFragment = LocationFragment.newInstance(searchRequest, benefitCode, currentLocation);
            filterFragment.setSearchListener(this);
            showFilterFragment(filterFragment, "Location");
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", "Location"), "open_action_window");
        } else if(pillName.equals(getString(R.string.activity_advanced_search))){
            // View and update advanced search
            // show filter ui
            fragmentManager.popBackStack();
            inFilterMode = true;
            providerAdapter.setDisableItemClick(true);
            pillAdapter.setWindowAvailable(true);
            pillAdapter.notifyDataSetChanged();
            setFilterSheet(false);
            bottomsheet_line.setBackgroundResource(R.color.text_white);
            if(appManager14.getBranding()!=null) {
                Drawable d = new ColorDrawable(AppManager.getInstance().getBranding().getSecondaryColor());
                listBottomSheet.setBackgroundDrawable(d);
            }
            AdvancedSearchFragment filterFragment = AdvancedSearchFragment.newInstance(searchRequest, benefitCode);
            filterFragment.setListener(this);
            showFilterFragment(filterFragment, "Advacnce Search");
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", "Advance Search"), "open_action_window");
        } else if(pillName.equals(getString(R.string.clear_filter))) {
            fragmentManager.popBackStack();
            filterHistory = "";
            filterStep += 1;
            resetAndSearch();
            pillAdapter.setCount(1);
            inFilterMode = true;
            providerAdapter.setDisableItemClick(true);
            pillAdapter.setWindowAvailable(true);
            pillAdapter.notifyDataSetChanged();
            setFilterSheet(false);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            listBottomSheet.setBackgroundColor(0);
            CategoryFragment categoryFragment = CategoryFragment.newInstance(searchRequest, benefits, benefitCode);
            categoryFragment.setListener(this);
            showFilterFragment(categoryFragment, "Benefit");
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", "Clear Filters"), "open_action_window");
        } else if(pillName.equals(getString(R.string.benefit_pill))) {
            fragmentManager.popBackStack();
            inFilterMode = true;
            providerAdapter.setDisableItemClick(true);
            pillAdapter.setWindowAvailable(true);
            pillAdapter.notifyDataSetChanged();
            setFilterSheet(false);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            listBottomSheet.setBackgroundColor(0);
            CategoryFragment categoryFragment = CategoryFragment.newInstance(searchRequest, benefits, benefitCode);
            categoryFragment.setListener(this);
            showFilterFragment(categoryFragment, "Benefit");
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", "Benefit"), "open_action_window");
        } else if(pillName.equals(getString(R.string.provider_name))) {
            fragmentManager.popBackStack();
            inFilterMode = true;
            providerAdapter.setDisableItemClick(true);
            pillAdapter.setWindowAvailable(true);
            pillAdapter.notifyDataSetChanged();
            setFilterSheet(false);
            bottomsheet_line.setBackgroundResource(R.color.text_white);
            if(appManager14.getBranding()!=null) {
                Drawable d = new ColorDrawable(AppManager.getInstance().getBranding().getSecondaryColor());
                listBottomSheet.setBackgroundDrawable(d);
            }
            ProviderNameFragment providerNameFragment = ProviderNameFragment.newInstance(searchRequest, benefitCode);
            providerNameFragment.setListener(this);
            showFilterFragment(providerNameFragment, "Provider Name");
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", "Provider Name"), "open_action_window");
        }
        else if(pillName.equals(getString(R.string.specialty))) {
            fragmentManager.popBackStack();
            inFilterMode = true;
            providerAdapter.setDisableItemClick(true);
            pillAdapter.setWindowAvailable(true);
            pillAdapter.notifyDataSetChanged();
            setFilterSheet(false);
            bottomsheet_line.setBackgroundResource(R.color.text_white);
            if(appManager14.getBranding()!=null) {
                Drawable d = new ColorDrawable(AppManager.getInstance().getBranding().getSecondaryColor());
                listBottomSheet.setBackgroundDrawable(d);
            }
            SpecailityFragment specailityFragment = SpecailityFragment.newInstance(searchRequest, specialities, benefitCode);
            specailityFragment.setListener(this);
            showFilterFragment(specailityFragment, "Specialty");
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", "Specialty"), "open_action_window");
        }
        else if(pillName.equals(getString(R.string.procedurenametitle))) {
            fragmentManager.popBackStack();
            inFilterMode = true;
            providerAdapter.setDisableItemClick(true);
            pillAdapter.setWindowAvailable(true);
            pillAdapter.notifyDataSetChanged();
            setFilterSheet(false);
            bottomsheet_line.setBackgroundResource(R.color.text_white);
            if(appManager14.getBranding()!=null) {
                Drawable d = new ColorDrawable(AppManager.getInstance().getBranding().getSecondaryColor());
                listBottomSheet.setBackgroundDrawable(d);
            }
            DentalProcedurePillFragment procedurePillFragment = DentalProcedurePillFragment.newInstance(benefitCode, searchRequest);
            procedurePillFragment.setNavigator(this);
            showFilterFragment(procedurePillFragment,"Procedure");
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", "Procedure"), "open_action_window");
        }
        else {
            // Any unmatched pill name closes an open window and lowers the sheet to pill height
            // without entering filter mode.
            fragmentManager.popBackStack();
            setFilterSheet(false);
            bottomsheet_line.setBackgroundResource(R.color.text_black);
            listBottomSheet.setBackgroundColor(0);
        }
    }

    /**
     * Removes one applied filter: pops its window, disables and empties the pill, lowers the count
     * by one, clears that filter from both the stored preferences and searchRequest, then searches
     * again.
     */
    @Override
    public void onPillCleared(String pillName) {
        fragmentManager.popBackStackImmediate();

        for(Pills pill: pills){
            if(pill.getPillName().equals(pillName)){
                int index = pills.indexOf(pill);
                pill.setEnabled(false);
                pill.setPillSelected(false);
                pill.setWindowAvailable(false);
                pill.setSelectedPillValue("");
                pills.set(index, pill);
            }
        }
        filterStep -= 1;
        pillAdapter.setCount(filterStep);
        pillAdapter.setPills(pills);
        pillAdapter.notifyDataSetChanged();

        // Location returns to the current coordinates when known and the 25 mile default, as in
        // resetAndSearch.
        if(pillName.equals(getString(R.string.text_location))){
            inFilterMode = false;
            setFilterSheet(true);
            searchRequest.setIsCityState(false);
            searchRequest.setCity("");
            if (currentLocation != null) {
                searchRequest.setLatitude(String.valueOf(currentLocation.getLatitude()));
                searchRequest.setLongitude(String.valueOf(currentLocation.getLongitude()));
            }
            getPreferenceStore().setLocationStateValue("current_zipCode");
            getPreferenceStore().setRadiusStateValue("search_radius");
            getPreferenceStore().setProviderRadius(0);
            getPreferenceStore().setProviderCityValue("");
            getPreferenceStore().setProviderStateValue("");
            getPreferenceStore().setZipCode("");
            searchRequest.setState("");
            searchRequest.setZipCode("");
            searchRequest.setMileRadius(25);
            searchRequest.setNoOfProviders("0");
        } else if(pillName.equals(getString(R.string.benefit_pill))){
            inFilterMode = false;
            setFilterSheet(true);
            // The benefit goes back to previousBenefitCode, the code from the last
            // initBenefitSearch, instead of being emptied.
            searchRequest.setBenefitCode(previousBenefitCode);
        } else if(pillName.equals(getString(R.string.activity_advanced_search))){
            inFilterMode = false;
            setFilterSheet(true);
            getPreferenceStore().setFacility("");
            getPreferenceStore().setPhoneNumber("");
            searchRequest.setFacilityName("");
            searchRequest.setPhone("");
        } else if(pillName.equals(getString(R.string.provider_name))){
            inFilterMode = false;
            setFilterSheet(true);
            preferences2.setProviderNameValue("");
            searchRequest.setProviderName("");
        } else if(pillName.equals(getString(R.string.specialty))) {
            inFilterMode = false;
            setFilterSheet(true);
            preferences2.setSpecialty("");
            searchRequest.setSpeciality("");
        }
        else if(pillName.equals(getString(R.string.procedurenametitle))) {
            inFilterMode = false;
            setFilterSheet(true);
            getPreferenceStore().setProcedureCategory("");
            getPreferenceStore().setSubProcedure("");
            getPreferenceStore().setProcedure("");
            getPreferenceStore().setProcedureId("");
            getPreferenceStore().setProcedureCategoryId("");
            getPreferenceStore().setSubProcedureCategoryId("");
            searchRequest.setProcedureCode("");
        }
        providerAdapter.setDisableItemClick(inFilterMode);
        presenter.searchProviders(searchRequest, getPreferenceStore().getBearerToken());
        bottomsheet_line.setBackgroundResource(R.color.text_black);
        listBottomSheet.setBackgroundColor(0);
    }

    /**
     * Stores a full result as both loadedProviders and cachedProviders, which share one list
     * object, so setLoading's edits show in both. It then draws the map if ready, fills the list
     * or shows the empty layout, and starts coach marks.
     */
    @Override
    public void showProviders(ArrayList<ProviderDetails> providerDetails) {
        loadedProviders = providerDetails;
        cachedProviders = providerDetails;
        providersLoaded = true;
        // A CTA entry skipped the benefit setup in onCreate and runs it once, when its first
        // providers arrive, before the map is wired to the presenter it creates.
        if(pageFrom != null && pageFrom.equals("CTA") && pillAdapter == null)
            initBenefitSearch();
        // The map is handed to the presenter again because initBenefitSearch may have replaced the
        // presenter since onMapReady.
        if(mapReady) {
            presenter.onMapReady(googleMap);
            presenter.setupClusterManager();
            presenter.updateProviders(loadedProviders);
        }
        providerAdapter.setProviders(loadedProviders);
        providerAdapter.notifyDataSetChanged();

        if(providerDetails != null && providerDetails.size() > 0) {
            providerList.setVisibility(View.VISIBLE);
            noProvidersLayout.setVisibility(View.GONE);
            nestedScrollView.scrollTo(0,0);
        } else {
            providerList.setVisibility(View.GONE);
            noProvidersLayout.setVisibility(View.VISIBLE);
        }
        // true means no providers, either a null list or an empty one.
        showCoachMarks((providerDetails != null && !providerDetails.isEmpty()) ? false : true);
    }

    /**
     * Clears stored filters, switches to the tapped benefit, starts its search through
     * initBenefitSearch and raises the sheet to full height.
     */
    @Override
    public void onBenefitSelected(Benefit benefit) {
        clearSearchPrefs();
        benefitCode = benefit.getBenefitCode();
        benefitName = benefit.getName();
        initBenefitSearch();
        setFilterSheet(true);
        MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s",benefit.getName(), benefit.getBenefitCode()), "provider_search_category_selection");

    }

    @Override
    public void onFavoriteClicked(ProviderDetails provider, int position) {

        toggleFavorite(provider, position);
    }

    /**
     * Shows the providers of the current filter.
     */
    @Override
    public void addProviders(ArrayList<ProviderDetails> providerDetails) {
        // This list is what back, hideLoading and onClusterZoom return to.
        filteredProviders = providerDetails;
        providerAdapter.setProviders(filteredProviders);
        providerAdapter.notifyDataSetChanged();

        if(filteredProviders != null && filteredProviders.size() > 0) {
            providerList.setVisibility(View.VISIBLE);
            noProvidersLayout.setVisibility(View.GONE);
            nestedScrollView.scrollTo(0,0);
        } else {
            providerList.setVisibility(View.GONE);
            noProvidersLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBenefits(ArrayList<Benefit> benefits) {
        this.benefits  = benefits;
        benefitAdapter.setBenefits(this.benefits);
        benefitAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a favorite result to selectedProvider and puts it back at selectedPosition: in
     * searchResults while those show, otherwise in cachedProviders, which then also becomes
     * filteredProviders. Favorites entries only update the provider object. Any exception, such as
     * a null cachedProviders or an index out of range, is printed and the rest is skipped.
     */
    @Override
    public void setLoading(boolean isFavorite) {
        try {
            if (!showingSearchResults) {
                if(pageFrom != null && pageFrom.equals("favorite")){
                    selectedProvider.setFavorite(isFavorite);
                } else {
                    cachedProviders.remove(selectedPosition);
                    selectedProvider.setFavorite(isFavorite);
                    cachedProviders.add(selectedPosition, selectedProvider);
                    filteredProviders = cachedProviders;
                    providerAdapter.setProviders(filteredProviders);
                }
            } else {
                searchResults.remove(selectedPosition);
                selectedProvider.setFavorite(isFavorite);
                searchResults.add(selectedPosition, selectedProvider);
                providerAdapter.setProviders(searchResults);
            }
            providerAdapter.notifyDataSetChanged();
            bindDetails(selectedProvider);
            AppManager.getInstance().setEmailVerified(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {

        // Restores filteredProviders and the search layout; showingSearchResults itself is cleared
        // by onClusterZoom or back.
        if(showingSearchResults){
            providerAdapter.setProviders(filteredProviders);
            providerAdapter.notifyDataSetChanged();
            searchLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showError(String errorMessage) {
        showAlertDialog(errorMessage);
    }

    /**
     * This will be called when map is ready
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        mapReady = true;
        // The presenter gets the map and builds its cluster manager before any providers are
        // drawn.
        presenter.onMapReady(googleMap);
        presenter.setupClusterManager();

        if(providersLoaded) {
            presenter.updateProviders(loadedProviders);
        }
    }

    /**
     * Returns the fine-location permission check, PERMISSION_GRANTED (0) or PERMISSION_DENIED
     * (-1), rather than a count.
     */
    @Override
    public int getResultCount() {
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permission;
    }

    /**
     * Searches with the request a fragment passes in and returns the sheet from the detail panel
     * to the list.
     */
    @Override
    public void onSearchRequestUpdated(ProviderSearchRequest request) {
        presenter.searchProviders(request, getPreferenceStore().getBearerToken());
        detailBottomSheet.setVisibility(View.GONE);
        provider_list_bottomsheet.setVisibility(View.VISIBLE);
        benefits_list_bottomsheet.setVisibility(View.GONE);
    }

    /**
     * Enters search-result mode: hides the search layout and lists these providers; back,
     * hideLoading or onClusterZoom leave it.
     */
    @Override
    public void showProviderList(ArrayList<ProviderDetails> providerDetails) {
        searchLayout.setVisibility(View.GONE);
        showingSearchResults = true;
        searchResults = providerDetails;
        providerAdapter.setProviders(providerDetails);
        providerAdapter.notifyDataSetChanged();
    }

    /** A cluster is zoomed into: the list follows the map's visible providers again. */
    @Override
    public void onClusterZoom() {
        // hideLoading restores filteredProviders only while showingSearchResults is true, so the
        // flag is cleared after it.
        hideLoading();
        showingSearchResults = false;
    }

    /** While a search runs the sheet goes down over the map; the results bring the list back up. */
    @Override
    public void setMapVisible(boolean visible) {
        bottomSheetBehavior.setState(visible ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Each call builds a new ClusterManager bound to this activity and the given map.
     */
    @Override
    public com.google.maps.android.clustering.ClusterManager<ProviderDetails> getClusterManager(GoogleMap googleMap) {
        return new com.google.maps.android.clustering.ClusterManager<ProviderDetails>(this, googleMap);
    }


    /**
     * Hides the benefit grid behind the dialog and opens HomeActivity with a fade when the dialog
     * closes.
     */
    @Override
    public void showFutureMemberMessage() {
        BillingEffectiveDialogFragment dialogFragment = BillingEffectiveDialogFragment.getInstance();
        dialogFragment.setListener(new BillingEffectiveDialogFragment.EffectiveDateListener() {
            @Override
            public void onClosed(String str) {
                launchActivity(HomeActivity.class, ActivityTransitions.makeFadeAnimationBundle(getApplicationContext()));
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "DialogTag");
        provider_benefit_list.setVisibility(View.GONE);
        MyBenefitsApplication.getInstance().trackEvent("Pre-Registration", String.format("%s", "Search"), "view_pre_registration");
    }

    @Override
    public void onToggleChanged(boolean checked) {
    }
}
