/*
 * Builds the provider-search location panel. The user picks a location source (device location,
 * home ZIP, a typed ZIP, or city plus state) and a search mode (a mile radius on the seek bar, or
 * a fixed count of nearby providers), then proceeds to fill a ProviderSearchRequest that goes to
 * the search listener. onViewCreated reads the fragment arguments, creates the LocationPresenter
 * and asks it for the state list and the device ZIP; replies come back through the LocationView
 * callbacks. Tab clicks store the chosen source and mode in the cache as string keys.
 * performSearch stores the entered values there too, and restoreSavedState reads all of these back
 * once states arrive.
 */
package com.melvilia.mybenefitswork.ui.providersearch.location;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.base.BaseFragment;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.Address;
import com.melvilia.core.model.Member;
import com.melvilia.core.model.State;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.seekbar.DynamicSeekbar;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchListener;

import java.util.ArrayList;

/**
 * Also acts as the TextWatcher on the city field, so typing a city can clear a typed ZIP.
 */
public class LocationFragment extends BaseFragment implements LocationView, TextWatcher {

    @BindView(R.id.edt_zipcode)
    EditText edt_zipCode;
    @BindView(R.id.layoyt_zipcode)
    FrameLayout zipCode_layout;
    @BindView(R.id.img_zipcode_clear)
    ImageView clearImg;

    @BindView(R.id.edt_cityname)
    EditText edt_cityName;
    @BindView(R.id.edt_state_auto)
    AutoCompleteTextView autoComplete_State;

    @BindView(R.id.seekBar1)
    DynamicSeekbar dynamicseekBar;

    /**
     * State name from the last dropdown pick; performSearch uses its own local of the same name,
     * read from the text box.
     */
    private String stateName;

    /**
     * Floor in miles that the radius seek bar snaps back to when the user releases it below this
     * value.
     */
    private int minSearchRadius=5;

    @BindView(R.id.location_close)
    ImageView location_close;

    @BindView(R.id.proceed_location_update)
    TextView proceed;
    @BindView(R.id.title_searchradius)
    TextView search_radius_title;

    @BindView(R.id.currentlocation_lay)
    LinearLayout currentlocation_lay;
    @BindView(R.id.homezipcode_lay)
    LinearLayout homezipcode_lay;
    @BindView(R.id.zipcode_lay)
    LinearLayout zipcode_lay;

    @BindView(R.id.currentlocstion_text)
    TextView currentlocation_text;
    @BindView(R.id.zipcode_text)
    TextView zipcode_text;
    @BindView(R.id.homezip_text)
    TextView homezip_text;

    @BindView(R.id.search_radius_tab)
    TextView search_radius_tab;
    @BindView(R.id.nearby_provider_tab)
    TextView nearby_provider_tab;

    private Location location;
    /**
     * ZIP resolved from the device location; set to empty by onLocationUnavailable, which sends
     * performSearch to the home ZIP instead.
     */
    private String currentZipCode;
    private Address homeAddress;
    private ArrayList<State> states = new ArrayList<>();
    private LocationPresenter locationPresenter;
    private String benefitCode;

    /**
     * Non-empty only in nearby-provider mode ("25"); submitSearch uses its emptiness to choose
     * between a provider count and a mile radius.
     */
    private String searchRadiusText;
    /**
     * Abbreviation sent with city/state searches; set by a dropdown pick, by the cache on restore,
     * or by name match in performSearch.
     */
    private String stateAbbreviation = "";
    /**
     * Current seek bar value: miles in mode 1, provider count in mode 2. It is cached as the
     * provider radius on every search.
     */
    private int searchRadius;
    private ProviderSearchRequest providerSearchRequest;
    private ProviderSearchListener searchListener;
    private Member member;
    private AppManager appManager13;

    private Geocoder geocoder;
    /**
     * True only while the typed-ZIP tab is active; gates the clearing of the ZIP when a city or
     * state is entered.
     */
    private boolean zipCodeSelected = false;
    private StateSearchAdapter stateAdapter;
    /**
     * Used when the cached radius is 0, which means no radius has been stored yet.
     */
    private int defaultSearchRadius = 10;

    public LocationFragment() {
    }

    /**
     * Reapplies the choices stored by the tab clicks and performSearch, and does nothing until the
     * state list is non-empty. The source tab is restored only when a ZIP was saved. For the
     * typed-ZIP tab, the ZIP is written back after selectZipCodeTab has cleared the field.
     */
    private void restoreSavedState() {
        String savedZipCode = getCache().getZipCode();
         String zipCodeSrc=getCache().getLocationState();
        if(states !=null && states.size() > 0 ){
            if(savedZipCode!=null && !savedZipCode.isEmpty()){
                if (zipCodeSrc!=null && zipCodeSrc.equals("current_zipCode")){
                    selectCurrentLocationTab();
                }else  if (zipCodeSrc!=null &&  zipCodeSrc.equals("home_zipCode")){
                    selectHomeZipTab();
                  } else if (zipCodeSrc!=null && zipCodeSrc.equals("zipCode")) {
                    selectZipCodeTab();
                     edt_zipCode.setText(savedZipCode);
                }
            }
            String savedCity = getCache().getProviderCity();
            String savedState = getCache().getProviderState();
            stateAbbreviation = getCache().getStateAbbreviation();
           // City and state are refilled after the tab is selected, because every tab selection
           // empties them. They are skipped for the typed-ZIP source, where refilling the city
           // would fire onTextChanged and wipe the restored ZIP. A null source key refills
           // nothing.
           if(zipCodeSrc!=null && !zipCodeSrc.equals("zipCode")){
               edt_cityName.setText(savedCity);
               autoComplete_State.setText(savedState);
            }

            String searchTab = getCache().getRadiusState();

           if(searchTab!=null && searchTab.equals("search_radius")){
                selectSearchRadiusTab();

            }else if(searchTab != null && searchTab.equals("nearby_provider")){
               selectNearbyProviderTab();
            }
        }
    }

    /**
     * Recolours the background only when branding exists and the background is a GradientDrawable;
     * any other background keeps its own colour.
     */
    private void tintWithSecondaryColor(View layout) {
        if (appManager13.getBranding() != null) {

            Drawable unwrappedDrawable = layout.getBackground();
            if (unwrappedDrawable instanceof GradientDrawable) {
                GradientDrawable shapeDrawable = (GradientDrawable) unwrappedDrawable;
                shapeDrawable.setColor(appManager13.getBranding().getSecondaryColor());
            }
        }
    }

    /**
     * The location from the arguments may be null. The presenter reports the resolved ZIP through
     * showZipCode, or reports a failure through onLocationUnavailable.
     */
    private void requestLocationUpdate() {
        if (location != null)
           locationPresenter.resolveZipFromLocation(location, geocoder);
        else
           locationPresenter.resolveZipFromLocation(location, geocoder);

    }

    /**
     * Builds the analytics label from whichever source is filled. City and state win, e.g.
     * "Reno_Nevada_nearby_providers_25". Otherwise the cached source key picks the prefix, and
     * anything other than the two ZIP keys is labelled as current location, with the ZIP field
     * text in the middle.
     */
    private void logNearbyProvidersEvent(String noOfProviders) {
        String city = edt_cityName.getText().toString().trim();
        String stateN = autoComplete_State.getText().toString().trim();
        String zipNo =  edt_zipCode.getText().toString().trim();
        String zipCodeSrc=getCache().getLocationState();
        if(!city.isEmpty() && !stateN.isEmpty()){
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s_nearby_providers_%s", city, stateN, noOfProviders), "provider_location_search");
        }else if(zipCodeSrc!=null && zipCodeSrc.equals("zipCode")){
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s_nearby_providers_%s","user_entered_zip", zipNo, noOfProviders), "provider_location_search");

        }else if(zipCodeSrc!=null && zipCodeSrc.equals("home_zipCode")){
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s_nearby_providers_%s","home_zip", zipNo, noOfProviders), "provider_location_search");

        }else{
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s_nearby_providers_%s","current_location", zipNo, noOfProviders), "provider_location_search");

        }
    }

    /**
     * Same branching as logNearbyProvidersEvent but with miles. For example, a typed ZIP 12345
     * with radius 10 logs "user_entered_zip_12345_search_radius_10".
     */
    private void logSearchRadiusEvent(int searchRadius) {
        String city = edt_cityName.getText().toString().trim();
        String stateN = autoComplete_State.getText().toString().trim();
        String zipNo =  edt_zipCode.getText().toString().trim();
        String zipCodeSrc=getCache().getLocationState();
        if(!city.isEmpty() && !stateN.isEmpty()){
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s_search_radius_%s", city, stateN, searchRadius), "provider_location_search");
        }else if(zipCodeSrc!=null && zipCodeSrc.equals("zipCode")){
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s_search_radius_%s","user_entered_zip", zipNo, searchRadius), "provider_location_search");
        }else if(zipCodeSrc!=null && zipCodeSrc.equals("home_zipCode")){
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s_search_radius_%s","home_zip", zipNo, searchRadius), "provider_location_search");
        }else{
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s_search_radius_%s","current_location", zipNo, searchRadius), "provider_location_search");
        }
    }

    /**
     * Sets zipCodeSelected before clearing city and state, so those edits fall under the typed-ZIP
     * rules. It then highlights the right-hand tab, paints the other two in the branding colour,
     * empties the ZIP field and makes it editable.
     */
    private void selectZipCodeTab() {
        zipCodeSelected = true;
        edt_cityName.setText("");
        autoComplete_State.setText("");
        zipcode_lay.setBackground(getResources().getDrawable(R.drawable.bg_tab_selected_color_right));
        zipcode_text.setTextColor(getResources().getColor(R.color.text_white));
        tintWithSecondaryColor(zipcode_lay);
        currentlocation_lay.setBackground(getResources().getDrawable(R.drawable.location_tab_bg));
        if (appManager13.getBranding() != null) {
            currentlocation_text.setTextColor(appManager.getBranding().getSecondaryColor());
            homezip_text.setTextColor(appManager.getBranding().getSecondaryColor());
        }
        homezipcode_lay.setBackground(getResources().getDrawable(R.drawable.bg_location_tab_unselected_middle));

        edt_zipCode.setHint(getString(R.string.hint_zipcode));
        edt_zipCode.setText("");
        showZipCodeInput();
    }

    /**
     * Clears zipCodeSelected before emptying the city, so the city watcher leaves the ZIP alone.
     * It then asks for a fresh ZIP from the device location.
     */
    private void selectCurrentLocationTab() {
        zipCodeSelected = false;
        edt_cityName.setText("");
        autoComplete_State.setText("");
        currentlocation_lay.setBackground(getResources().getDrawable(R.drawable.bg_tab_selected_color));
        currentlocation_text.setTextColor(getResources().getColor(R.color.text_white));
        tintWithSecondaryColor(currentlocation_lay);
        homezipcode_lay.setBackground(getResources().getDrawable(R.drawable.bg_location_tab_unselected_middle));
        zipcode_lay.setBackground(getResources().getDrawable(R.drawable.bg_location_tab_unselected_right));
        if (appManager13.getBranding() != null) {
            zipcode_text.setTextColor(appManager.getBranding().getSecondaryColor());
            homezip_text.setTextColor(appManager.getBranding().getSecondaryColor());
        }

        edt_zipCode.setHint(getString(R.string.zip_code));
        requestLocationUpdate();
    }


    /**
     * Key names here must match the ones onViewCreated reads back.
     */
    private static Bundle createArguments(ProviderSearchRequest providerSearchRequest, String benefitCode, Location location) {
        Bundle args = new Bundle();
        args.putSerializable("ProviderSearch", providerSearchRequest);
        args.putSerializable("BenefitCode", benefitCode);
        args.putParcelable("location", location);
        return args;
    }


    /**
     * Shows the member's home ZIP in a disabled field. A member without a home ZIP gets an alert
     * instead, and a null homeAddress leaves the field empty with no alert.
     */
    private void showHomeZipCodeField() {
        zipCode_layout.setVisibility(View.VISIBLE);
        clearImg.setVisibility(View.GONE);
        edt_zipCode.setEnabled(false);
        if (homeAddress != null) {
            if (homeAddress.getZipCode() != null && !homeAddress.getZipCode().isEmpty()) {
                edt_zipCode.setText(homeAddress.getZipCode());
            } else {
                edt_zipCode.setFocusable(false);
                showAlertDialog(getString(R.string.homezip_empty));
            }
        }
    }

    /**
     * Reverses the disabled, icon-less state left by the home-ZIP and current-location paths;
     * input is limited to digits.
     */
    private void showZipCodeInput() {
        zipCode_layout.setVisibility(View.VISIBLE);
        edt_zipCode.setFocusableInTouchMode(true);
        edt_zipCode.setEnabled(true);
        edt_zipCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        clearImg.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors selectZipCodeTab for the middle tab, except that the ZIP field is filled from the
     * home address and stays read-only.
     */
    private void selectHomeZipTab() {
        zipCodeSelected = false;
        edt_cityName.setText("");
        autoComplete_State.setText("");
        homezipcode_lay.setBackground(getResources().getDrawable(R.drawable.bg_tab_selected_color_middle));
        homezip_text.setTextColor(getResources().getColor(R.color.text_white));
        tintWithSecondaryColor(homezipcode_lay);
        currentlocation_lay.setBackground(getResources().getDrawable(R.drawable.location_tab_bg));
        zipcode_lay.setBackground(getResources().getDrawable(R.drawable.bg_location_tab_unselected_right));
        if (appManager13.getBranding() != null) {
            currentlocation_text.setTextColor(appManager.getBranding().getSecondaryColor());
            zipcode_text.setTextColor(appManager.getBranding().getSecondaryColor());
        }
        edt_zipCode.setHint(getString(R.string.zip_code));
       edt_zipCode.setText("");
        showHomeZipCodeField();
    }

    /**
     * Puts the panel into its starting state: the current-location tab and the search-radius tab
     * are selected and the seek bar is in mile mode. It must run after view binding and after
     * appManager13 is set. restoreSavedState may later switch tabs.
     */
    private void setupViews() {
        edt_cityName.addTextChangedListener(this);
        currentlocation_lay.setBackground(getResources().getDrawable(R.drawable.bg_tab_selected_color));
        currentlocation_text.setTextColor(getResources().getColor(R.color.text_white));
        tintWithSecondaryColor(currentlocation_lay);
        if (appManager13.getBranding() != null) {
            homezip_text.setTextColor(appManager.getBranding().getSecondaryColor());
            zipcode_text.setTextColor(appManager.getBranding().getSecondaryColor());
        }
        edt_zipCode.setHint(getString(R.string.zip_code));
        requestLocationUpdate();

        search_radius_tab.setBackground(getResources().getDrawable(R.drawable.bg_tab_selected_color));
        tintWithSecondaryColor(search_radius_tab);
        if (appManager13.getBranding() != null) {
            nearby_provider_tab.setTextColor(appManager.getBranding().getSecondaryColor());
        }
        search_radius_tab.setTextColor(getResources().getColor(R.color.text_white));
        setupSeekBarForMode(1);

        this.stateAdapter = new StateSearchAdapter(getActivityContext(), android.R.layout.simple_list_item_1, android.R.id.text1);
        autoComplete_State.setAdapter(stateAdapter);
        // Suggestions appear after the first typed character.
        autoComplete_State.setThreshold(1);
        autoComplete_State.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Takes the abbreviation and name from the picked State and moves the cursor to
                // the end. If the typed-ZIP tab holds a ZIP, the ZIP is cleared so city/state and
                // ZIP are not both filled.
                State state = (State) parent.getItemAtPosition(position);
                stateAbbreviation = state.getAbbreviation();
                stateName = state.getState();
                autoComplete_State.setText(stateName);
                autoComplete_State.setSelection(stateName.length());
                String zipNo =  edt_zipCode.getText().toString();
                if(stateAbbreviation!=null &&
                        !stateAbbreviation.equals("") &&
                        zipCodeSelected && !zipNo.isEmpty()){
                    edt_zipCode.setText("");
                    clearImg.setVisibility(View.GONE);

                }
            }
        });

        // Each tab click writes its cache key first; restoreSavedState compares against these same
        // strings.
        currentlocation_lay.setOnClickListener(view -> onCurrentLocationClick(view));

        homezipcode_lay.setOnClickListener(view -> onHomeZipClick(view));

        zipcode_lay.setOnClickListener(view -> onZipCodeClick(view));

        search_radius_tab.setOnClickListener(view -> onSearchRadiusClick(view));

        nearby_provider_tab.setOnClickListener(view -> onNearbyProviderClick(view));

        clearImg.setOnClickListener(view -> onClearZipClick(view));

        location_close.setOnClickListener(view -> onLocationCloseClick(view));

        if (appManager13.getBranding() != null)
            proceed.setBackgroundDrawable(new ColorDrawable(appManager.getBranding().getSecondaryColor()));
        proceed.setOnClickListener(view -> onProceedClick(view));
    }

    //methods for lambda
    private void onCurrentLocationClick(View view) {
        getCache().setLocationStateValue("current_zipCode");
        selectCurrentLocationTab();
    }
    private void onHomeZipClick(View view) {
          getCache().setLocationStateValue("home_zipCode");
      selectHomeZipTab();
    }

    private void onZipCodeClick(View view) {
        getCache().setLocationStateValue("zipCode");
      selectZipCodeTab();
    }

    private void onSearchRadiusClick(View view) {
        getCache().setRadiusStateValue("search_radius");
        selectSearchRadiusTab();
    }

    private void onNearbyProviderClick(View view) {
        getCache().setRadiusStateValue("nearby_provider");
         selectNearbyProviderTab();
    }

    private void onClearZipClick(View view) {
           edt_zipCode.setText("");
    }

    /**
     * Only notifies the listener; no search request is built.
     */
    private void onLocationCloseClick(View view) {
        if (searchListener != null)
            searchListener.onPillWindowClosed(getString(R.string.text_location));
    }

    private void onProceedClick(View view) {
          performSearch();
    }

    /**
     * Switches the seek bar to the fixed 25-provider mode, then swaps the tab highlight to the
     * right-hand tab.
     */
    private void selectNearbyProviderTab() {
        setupSeekBarForMode(2);
        search_radius_tab.setBackground(getResources().getDrawable(R.drawable.location_tab_bg));
        if (appManager13.getBranding() != null) {
            search_radius_tab.setTextColor(appManager.getBranding().getSecondaryColor());
        }
        nearby_provider_tab.setBackground(getResources().getDrawable(R.drawable.bg_tab_selected_color_right));
        tintWithSecondaryColor(nearby_provider_tab);
        nearby_provider_tab.setTextColor(getResources().getColor(R.color.text_white));

    }

    /**
     * onViewCreated dereferences the arguments and the request, so the fragment should be made
     * here with a non-null request.
     */
    public static LocationFragment newInstance(ProviderSearchRequest providerSearchRequest, String benefitCode, Location location) {

        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(createArguments(providerSearchRequest, benefitCode, location));
        return fragment;
    }


    // mode 1: search radius in miles, mode 2: fixed number of nearby providers
    private void setupSeekBarForMode(int mode) {
        switch (mode) {
            case 1:
                search_radius_title.setVisibility(View.VISIBLE);
                searchRadiusText = "";
                int locationRadius = getCache().getProviderRadius();
                if(locationRadius!=0){
                    dynamicseekBar.setProgress(locationRadius);
                }else {
                    dynamicseekBar.setProgress(defaultSearchRadius);
                }
                searchRadius = dynamicseekBar.getProgress();
                dynamicseekBar.showInfo(dynamicseekBar.getProgress() + " mi", dynamicseekBar.getProgress());

                dynamicseekBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        searchRadius = progress;
                        dynamicseekBar.setProgress(progress);
                        dynamicseekBar.showInfo(progress + " mi", progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if(seekBar.getProgress()<minSearchRadius){
                            seekBar.setProgress(minSearchRadius);
                        }
                        dynamicseekBar.showInfo(seekBar.getProgress() + " mi", seekBar.getProgress());
                    }
                });
                dynamicseekBar.setSeekBarOnTouchListner(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                break;
            // Mode 2 pins the bar at 25 and sets searchRadiusText to "25". The touch listener
            // returns true, so touches are consumed and the bar cannot be dragged.
            case 2:
                search_radius_title.setVisibility(View.GONE);
                dynamicseekBar.setProgress(25);
                searchRadiusText = "25";
                searchRadius = dynamicseekBar.getProgress();
                dynamicseekBar.showInfo(dynamicseekBar.getProgress() + " " + getString(R.string.provider), dynamicseekBar.getProgress());
                dynamicseekBar.setSeekBarOnTouchListner(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                break;
        }
    }

    private void selectSearchRadiusTab() {
        setupSeekBarForMode(1);
        search_radius_tab.setBackground(getResources().getDrawable(R.drawable.bg_tab_selected_color));
        tintWithSecondaryColor(search_radius_tab);
        search_radius_tab.setTextColor(getResources().getColor(R.color.text_white));

        nearby_provider_tab.setBackground(getResources().getDrawable(R.drawable.bg_location_tab_unselected_right));
        if (appManager13.getBranding() != null) {
            nearby_provider_tab.setTextColor(appManager.getBranding().getSecondaryColor());
        }
    }

    /**
     * In count mode, for example, the request gets mileRadius 0 and noOfProviders "25". In mile
     * mode it gets mileRadius 10 and noOfProviders "0". Latitude and longitude are set to "0" in
     * both cases.
     */
    private void submitSearch() {
          if (searchRadiusText != null && !searchRadiusText.isEmpty()) {
            providerSearchRequest.setMileRadius(0);
            providerSearchRequest.setNoOfProviders(searchRadiusText);
              logNearbyProvidersEvent(searchRadiusText);
        } else {
            providerSearchRequest.setMileRadius(searchRadius);
            providerSearchRequest.setNoOfProviders("0");
            logSearchRadiusEvent(searchRadius);
        }
        providerSearchRequest.setLatitude("0");
        providerSearchRequest.setLongitude("0");
        if (searchListener != null)
            searchListener.onFilterApplied(providerSearchRequest, getString(R.string.text_location), "");
    }

    public void setSearchListener(ProviderSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Keeps the ZIP for the performSearch fallback. The field is disabled and filled only when the
     * ZIP is non-empty; a null or empty ZIP leaves the field as it was.
     */
    @Override
    public void showZipCode(String zipCode) {
        currentZipCode = zipCode;
        zipCode_layout.setVisibility(View.VISIBLE);
        clearImg.setVisibility(View.GONE);
        if (zipCode != null && !zipCode.isEmpty()) {
            edt_zipCode.setEnabled(false);
            edt_zipCode.setText(zipCode);
        }
    }

    /**
     * Reads the arguments, creates the presenter and requests states before setupViews runs.
     * setupViews in turn requests the device ZIP through requestLocationUpdate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appManager13 = AppManager.getInstance();
        member = AppManager.getInstance().getMember();
        providerSearchRequest = (ProviderSearchRequest) getArguments().getSerializable("ProviderSearch");
        benefitCode = getArguments().getString("BenefitCode");
        location = (Location) getArguments().getParcelable("location");
        if (member != null)
            this.homeAddress = member.getHomeAddress();
        locationPresenter = new LocationPresenter(this);
        locationPresenter.loadStates(getCache().getStatesKey());
        geocoder = new Geocoder(getActivityContext());

        providerSearchRequest.setBenefitCode(benefitCode);
        setupViews();
    }

    @Override
    public void showError(String message) {
        showAlertDialog(message);
    }

    /**
     * Empties currentZipCode so performSearch falls back to the home ZIP, then locks the field and
     * asks the user to enable location services.
     */
    @Override
    public void onLocationUnavailable() {
        currentZipCode = "";
        zipCode_layout.setVisibility(View.VISIBLE);
        clearImg.setVisibility(View.GONE);
        edt_zipCode.setText("");
        edt_zipCode.setEnabled(false);
        showAlertDialog(getString(R.string.enable_locationservice));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Attached only to the city field. Any city edit while the typed-ZIP tab holds a ZIP clears
     * that ZIP and hides the clear icon.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String zipNo =  edt_zipCode.getText().toString();
         if(zipCodeSelected && !zipNo.isEmpty()){
            edt_zipCode.setText("");
            clearImg.setVisibility(View.GONE);

          }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_window, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Picks the request type from the fields. If city and state are both filled, it runs a
     * city/state search, with the abbreviation taken from a case-insensitive name match where the
     * last match wins and no match keeps the earlier value. A ZIP alone runs a ZIP search. All
     * three empty falls back to the device ZIP, then the home ZIP. If only one of city and state
     * is filled, it shows an alert and submits nothing.
     */
    public void performSearch() {
        String city = edt_cityName.getText().toString().trim();
        String zipNo =  edt_zipCode.getText().toString().trim();
        String stateName = autoComplete_State.getText().toString().trim();

        if (!city.isEmpty() && !stateName.isEmpty()) {
            for (State state : states) {
                if (state.getState() != null && state.getState().equalsIgnoreCase(stateName)) {
                    stateAbbreviation = state.getAbbreviation();
                }
            }
            providerSearchRequest.setIsCityState(true);
            providerSearchRequest.setCity(city);
            providerSearchRequest.setState(stateAbbreviation);
            submitSearch();
         } else if (!zipNo.isEmpty() && city.isEmpty() && stateName.isEmpty()) {
            providerSearchRequest.setIsCityState(false);
            providerSearchRequest.setZipCode(zipNo);
            submitSearch();
         }else if (city.isEmpty() && stateName.isEmpty()) {
             if(!currentZipCode.isEmpty()){
                 zipNo = currentZipCode;
             }else if (homeAddress != null){
                 zipNo = homeAddress.getZipCode();
             }
             providerSearchRequest.setIsCityState(false);
             providerSearchRequest.setZipCode(zipNo);
             submitSearch();
         } else {
            showAlertDialog(getString(R.string.err_msg_city_state));
         }
        // These writes happen after every branch, including the alert branch, and
        // restoreSavedState reads them when the panel next opens.
        getCache().setZipCode(zipNo);
        getCache().setProviderCityValue(city);
        getCache().setStateAbbreviation(stateAbbreviation);
        // Stores the local stateName read from the text box.
        getCache().setProviderStateValue(stateName);
        getCache().setProviderRadius(searchRadius);
    }

    /**
     * Keeps the list for performSearch's name matching and refreshes the dropdown. It then
     * restores saved choices, which needs this list to be non-empty.
     */
    @Override
    public void showStates(ArrayList<State> states) {
        this.states = states;
        stateAdapter.setAllStates(states);
        stateAdapter.notifyDataSetChanged();
        restoreSavedState();
    }

}
