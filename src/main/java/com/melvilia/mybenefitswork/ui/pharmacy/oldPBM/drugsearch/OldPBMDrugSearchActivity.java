/*
 * Lets the user pick a drug from typed-in suggestions, choose a location and enter dose amounts,
 * then opens the pharmacy list with a built search request. Typing in the drug field makes the
 * adapter's filter ask the presenter for matches, which return through showDrugSuggestions.
 * Picking a match calls selectDrug, and the presenter answers with onTabletDrugLoaded or
 * onLiquidDrugLoaded, which show the matching input layout. Next validates the visible fields;
 * when isExpressScript is set and the drug is not for a pet, the pharmacy list opens only after
 * onEligibilityChecked. The location is either a five-digit zip or a device location from
 * LocationHelper, chosen in an options dialog.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.client.ui.screen.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.oldPBM.OldPBMDrugAttestation;
import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.PharmacySearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.location.LocationHelper;
import com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy.OldPBMPharmacyListActivity;
import com.melvilia.mybenefitswork.ui.providersearch.search.SearchOptionDialogFragment;

import java.util.ArrayList;

public class OldPBMDrugSearchActivity extends BaseActivity implements DrugSearchView {

    @BindView(R.id.drug_name)
    AppCompatAutoCompleteTextView drugNameEt;

    @BindView(R.id.zip_code)
    EditText zipCodeEt;

    @BindView(R.id.zip_code_layout)
    TextInputLayout zipCodeLayout;

    @BindView(R.id.radius)
    Spinner radiusSp;

    @BindView(R.id.day_supply)
    TextInputEditText daySupplyEt;

    @BindView(R.id.no_of_packages)
    TextInputEditText noOfPackagesEt;

    @BindView(R.id.size)
    Spinner sizeSp;

    @BindView(R.id.pills_per_day)
    TextInputEditText pillsPerDayEt;

    @BindView(R.id.no_of_days)
    TextInputEditText noOfDaysEt;

    @BindView(R.id.search_layout)
    LinearLayout searchLayout;

    @BindView(R.id.liquids_layout)
    LinearLayout liquidsLayout;

    @BindView(R.id.tablets_layout)
    LinearLayout tabletsLayout;

    @BindView(R.id.next)
    TextView next;

    @BindView(R.id.drug_type_people)
    AppCompatRadioButton drugTypePeople;

    @BindView(R.id.drug_type_pet)
    AppCompatRadioButton drugTypePet;

    @BindView(R.id.drug_type)
    RadioGroup drugTypeGrp;

    /**
     * Read from the "BenefitCode" intent extra and copied into every search request.
     */
    private String benefitCode;
    // 1 = current location, 2 = zip code
    private int searchType = 2;
    private DrugSearchPresenter presenter;
    /**
     * Replaced together with the adapter's list in showDrugSuggestions, so a suggestion's click
     * position indexes this list directly.
     */
    ArrayList<OldPBMDrugDetails> drugs = new ArrayList<>();
    private DrugNameAdapter drugAdapter;
    /**
     * Set only by the two load callbacks; the quantity, eligibility and pharmacy-list steps read
     * it.
     */
    private OldPBMDrugDetails selectedDrug;
    private Location location = null;
    private LocationHelper locationHelper;
    private boolean isPet;
    /**
     * "EA" selects the pill-count math in getDaySupply and getQuantity, "GM" or "ML" the package
     * math; any other value, or null, makes both return 0.
     */
    private String unit;
    private ArrayList<DrugPackageSize> packageSizes = new ArrayList<>();
    /**
     * For liquids, the spinner's current choice; for tablets, a size object built in
     * onTabletDrugLoaded from the drug's NDCs.
     */
    private DrugPackageSize selectedPackageSize;
    private boolean isExpressScript;
    /**
     * Captured from the clicked suggestion; copied onto the loaded drug by the load callbacks and
     * passed to the attestation check.
     */
    private String ndc;
    private int isBrand;
    /**
     * Mirrors the last eligibility result and is sent as the "isAttestationAvailable" extra.
     */
    private boolean isAttestationAvailable;
    private OldPBMDrugAttestation attestation;

    /**
     * Taken from the clicked suggestion in selectDrug, re-applied to the loaded drug, and sent as
     * the drug-name analytics value.
     */
    private String labelName;

    private String genericAltLabelName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_drug_search);
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.activity_drug_search));
        initViews();
    }

    private void initViews(){
        // A missing "isExpressScript" extra means false, so the plain path is used: no people/pet
        // choice, NDC-based loading and no attestation check.
        benefitCode = getIntent().getStringExtra("BenefitCode");
        isExpressScript = getIntent().getBooleanExtra("isExpressScript", false);
        presenter = new DrugSearchPresenter(this);
        drugAdapter = new DrugNameAdapter(this, android.R.layout.simple_list_item_1);
        drugNameEt.setAdapter(drugAdapter);
        drugNameEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // selectDrug starts the detail load; ndc and isBrand are stored here for the load
                // callbacks and the attestation request.
                OldPBMDrugSearchActivity.this.selectDrug(drugs.get(position));
                ndc = drugs.get(position).getNdc();
                isBrand = drugs.get(position).getIsBrand();
            }
        });
        zipCodeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchOptions();
            }
        });
        // When the zip field loses focus it stops being focusable in touch mode, so the next tap
        // fires the click listener and reopens the options dialog instead of editing the text.
        zipCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b){
                    zipCodeEt.setFocusableInTouchMode(false);
                }
            }
        });

        // The people/pet choice is only shown for isExpressScript; otherwise isPet stays false.
        if(isExpressScript){
            drugTypeGrp.setVisibility(View.VISIBLE);
        }
        drugTypeGrp.setOnCheckedChangeListener((radioGroup, id) -> onDrugTypeChanged(radioGroup, id));
        sizeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPackageSize = packageSizes.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sends the search parameters as analytics events, one per value, under the
     * "PrescriptionPriceSearch" category.
     */
    private void trackSearch(){
        MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", labelName), "drug_name");
        // An empty zip field means a location search, so coordinates are logged as "lat_long"
        // instead.
        if(zipCodeEt.getText().toString().isEmpty()){
            String latlong = "";
            try{

                // With no location yet, the NullPointerException is caught and an empty string is
                // logged.
                latlong = location.getLatitude() + "_" + location.getLongitude();
            } catch (NullPointerException e){
                LogUtils.logDebug("LOCATION","");
            }
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", latlong), "latlong ");
        }
        else {
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", zipCodeEt.getText().toString()), "zip_code ");
        }
        MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", radiusSp.getSelectedItem().toString()), "radius");

        // Only the fields of the visible layout are logged; the liquid branch reads the chosen
        // package size.
        if(tabletsLayout.getVisibility() == View.VISIBLE){
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", pillsPerDayEt.getText().toString()), "pills_per_day");
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", noOfDaysEt.getText().toString()), "number_of_days");

        }
        else if(liquidsLayout.getVisibility() == View.VISIBLE){
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", selectedPackageSize.getPackagesize()), "size");
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", noOfPackagesEt.getText().toString()), "number_of_packages");
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", daySupplyEt.getText().toString()), "day_supply");
        }


        MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", "search", "update_search");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }

    /**
     * Picks the validator set by which layout is visible. && short-circuits, so only the first
     * failing field gets an error; with zip "123", the zip error shows and the dose fields are not
     * checked.
     */
    public void onNextClick(View view){
        hideKeyboard();
        if(liquidsLayout.getVisibility()==View.VISIBLE){
            if (validateZipCode() && validateNoOfPackages() && validateDaySupply()) {
                submitSearch();
            }
        }
        else {
            if (validateZipCode() && validatePillsPerDay() && validateNoOfDays()) {
                submitSearch();
            }
        }
    }

    /**
     * Location searches skip the zip check. Otherwise the text must be exactly five characters:
     * empty gives the mandatory error, "1234" or "123456" the invalid-zip error.
     */
    private boolean validateZipCode() {
        if(searchType == 1){
            return true;
        }
        if(!TextUtils.isEmpty(zipCodeEt.getText())) {
            if (zipCodeEt.getText().length() == 5) {
                return true;
            } else {
                zipCodeEt.setError(getResources().getString(R.string.invalid_zip));
            }
        } else {
            zipCodeEt.setError(getResources().getString(R.string.zip_code_mandatory));
        }
        return false;
    }

    /**
     * The dose validators only check for non-empty text; they do not check that it is numeric or
     * positive.
     */
    private boolean validatePillsPerDay() {
        if(!TextUtils.isEmpty(pillsPerDayEt.getText())) {
            return true;
        }
        pillsPerDayEt.setError(getResources().getString(R.string.pills_per_day_mandatory));
        return false;
    }

    private boolean validateNoOfDays() {
        if(!TextUtils.isEmpty(noOfDaysEt.getText())) {
            return true;
        }
        noOfDaysEt.setError(getResources().getString(R.string.no_of_days_mandatory));
        return false;
    }

    private boolean validateNoOfPackages() {
        if(!TextUtils.isEmpty(noOfPackagesEt.getText())) {
            return true;
        }
        noOfPackagesEt.setError(getResources().getString(R.string.no_of_packages_mandatory));
        return false;
    }

    private boolean validateDaySupply() {
        if(!TextUtils.isEmpty(daySupplyEt.getText())) {
            return true;
        }
        daySupplyEt.setError(getResources().getString(R.string.day_supply_mandatory));
        return false;
    }

    private boolean validateDrugName(){
        if(!TextUtils.isEmpty(drugNameEt.getText())) {
            return true;
        }
        drugNameEt.setError(getResources().getString(R.string.drug_name_mandatory));
        return false;
    }

    /**
     * Keeps isPet in step with the checked radio button; any other id leaves it unchanged.
     */
    private void onDrugTypeChanged(RadioGroup group, int id) {
        switch (id){
            case R.id.drug_type_people:
                drugTypePeople.setChecked(true);
                isPet = false;
                break;
            case R.id.drug_type_pet:
                drugTypePet.setChecked(true);
                isPet = true;
                break;
            default:
                break;
        }
    }

    /**
     * Opens the location choice dialog; the chosen type becomes searchType and changes how the zip
     * field behaves.
     */
    private void showSearchOptions() {
        hideKeyboard();
        SearchOptionDialogFragment searchOptionsDialog = SearchOptionDialogFragment.newInstance("searchOption", getSearchOptions());
        searchOptionsDialog.show(getSupportFragmentManager(), "searchOption");
        searchOptionsDialog.setListener(new SearchOptionDialogFragment.SearchOptionListener() {
            @Override
            public void onOptionSelected(int type) {
                searchType = type;
                // Clearing the field on every choice means the search request never mixes a typed
                // zip with a device location.
                zipCodeEt.setText("");
                switch (type){
                    case 1:
                        zipCodeLayout.setHint(getString(R.string.search_by_cl));
                        zipCodeEt.clearFocus();
                        // Moves focus to the first dose field of the shown layout: drug form 1
                        // goes to pills per day, anything else to number of packages.
                        if(selectedDrug != null) {
                            if (selectedDrug.getDrugform() == 1) {
                                pillsPerDayEt.requestFocus();
                            } else {
                                noOfPackagesEt.requestFocus();
                            }
                        }
                        // The location arrives later through the callback; until then
                        // buildSearchRequest sends 0.0 coordinates.
                        startLocationTracking();
                        zipCodeEt.setFocusableInTouchMode(false);
                        break;
                    case 2:
                        // Zip mode makes the field numeric and editable and opens the keyboard on
                        // it.
                        zipCodeLayout.setHint(getString(R.string.search_by_zc) + "*");
                        zipCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                        zipCodeEt.setFocusableInTouchMode(true);
                        focusAndShowKeyboard(zipCodeEt);
                        break;
                }
            }

            @Override
            public void onCancel(String text) {

            }
        });
    }

    /**
     * The list order is the order the dialog shows the options in.
     */
    private ArrayList<String> getSearchOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.current_location));
        options.add(getString((R.string.pro_zipcode)));
        return options;
    }

    private void submitSearch() {
        hideKeyboard();
        // Every successful Next click goes through the eligibility step, which decides whether the
        // pharmacy list opens now or after onEligibilityChecked.
        checkEligibilityAndSearch();
    }

    /**
     * Computes supply, quantity and the request when the list is opened, so they reflect the
     * fields at that moment; analytics are sent just before the new screen starts.
     */
    private void openPharmacyList(){
        Intent intent = new Intent(this, OldPBMPharmacyListActivity.class);
        intent.putExtra("daySupply", getDaySupply());
        intent.putExtra("quantity", getQuantity());
        intent.putExtra("searchRequest", buildSearchRequest());
        intent.putExtra("drugDetails", selectedDrug);
        intent.putExtra("isPetAvailable", isPet);
        intent.putExtra("isExpressScript", isExpressScript);
        intent.putExtra("isAttestationAvailable", isAttestationAvailable);
        intent.putExtra("drugPackageSize", selectedPackageSize);
        intent.putExtra("drugAttestation", attestation);
        trackSearch();
        startActivity(intent);

    }

    /**
     * Each call makes a new LocationHelper, replacing the earlier one that the permission and
     * settings callbacks forward to.
     */
    private void startLocationTracking(){
        locationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {

            @Override
            public boolean shouldShowRationale() {return false;}

            @Override
            public void onLocationReceived(Location location) {
                // A null location is ignored, so the last known location, if any, is kept.
                if(location != null){
                    OldPBMDrugSearchActivity.this.location = location;
                }
            }

        });
        locationHelper.requestLocation();
    }

    /**
     * The radius comes from the spinner's text, which must parse as an integer. Location mode
     * sends coordinates and a null zip; zip mode sends the typed zip; any other searchType sends
     * only the benefit code and radius.
     */
    private PharmacySearchRequest buildSearchRequest(){
        PharmacySearchRequest request = new PharmacySearchRequest();
        request.setBenefitCode(benefitCode);
        request.setMileRadius(Integer.valueOf(radiusSp.getSelectedItem().toString()));
        if(searchType == 1){
            if(location != null){
                request.setLatitude(location.getLatitude());
                request.setLongitude(location.getLongitude());
            } else {
                // With no location yet, the request carries latitude and longitude 0.0.
                request.setLatitude(0.0);
                request.setLongitude(0.0);
            }
            request.setZip(null);
        } else if(searchType == 2){
            request.setZip(zipCodeEt.getText().toString());
        }
        return request;
    }

    /**
     * For pills ("EA") the supply is the number of days; for "GM" or "ML" it is the typed day
     * supply. The text must be digits, since Integer.valueOf throws NumberFormatException
     * otherwise.
     */
    private int getDaySupply(){
        int supply = 0;
        if(unit != null && unit.equals("EA")){
            supply = Integer.valueOf(noOfDaysEt.getText().toString());
        } else if(unit != null && (unit.equals("GM") || unit.equals("ML"))){
            supply =  Integer.valueOf(daySupplyEt.getText().toString());
        }
        return supply;
    }

    /**
     * Pills: pills per day times days, for example 2 and 30 give 60. Liquids: number of packages
     * times package size, for example 3 packages of "100" give 300.0. With isExpressScript the
     * package size instead comes from the drug for the chosen spinner size.
     */
    private float getQuantity(){
        float quantity = 0;
        if(unit != null && unit.equals("EA")){
            quantity = Integer.valueOf(pillsPerDayEt.getText().toString()) * Integer.valueOf(noOfDaysEt.getText().toString());
        } else if(unit != null && (unit.equals("GM") || unit.equals("ML"))){
            if(isExpressScript) {
                quantity = selectedDrug.getESIPackagesize(selectedPackageSize.getPackagesize()) * Integer.valueOf(noOfPackagesEt.getText().toString());
            } else {
                quantity = Integer.valueOf(noOfPackagesEt.getText().toString()) * Float.valueOf(selectedDrug.getPackageSize());
            }
        }
        return quantity;
    }

    @Override
    public void showError(String error) {
        showAlertDialog(error);
    }

    /**
     * Shows the tablet fields for the loaded drug and clears their old values; values saved from
     * the clicked suggestion are copied onto the new drug object.
     */
    @Override
    public void onTabletDrugLoaded(OldPBMDrugDetails drug, String unit) {
        drug.setLabelName(labelName);
        drug.setGenericAltLabelName(genericAltLabelName);
        drug.setIsBrand(isBrand);
        if(isExpressScript){
            drug.setNdc(ndc);
        }
        this.selectedDrug = drug;
        this.unit = unit;

        String nationalCode = drug.getESINdc();
        String genericCode = drug.getEsiGenericAltNdc();
        // Tablets have no size spinner, so a package size is built here from the drug's NDC and
        // generic alternative NDC and sent as the "drugPackageSize" extra.
        selectedPackageSize = new DrugPackageSize();
        selectedPackageSize.setNdc(nationalCode);
        selectedPackageSize.setGenericAltNdc(genericCode);

        searchLayout.setVisibility(View.VISIBLE);
        tabletsLayout.setVisibility(View.VISIBLE);
        liquidsLayout.setVisibility(View.GONE);
        pillsPerDayEt.setText("");
        noOfDaysEt.setText("");
        next.setText(getString(R.string.action_search));

    }

    /**
     * Shows the liquid fields, clears their old values and fills the size spinner with the
     * returned package sizes; the spinner's selection listener then sets selectedPackageSize.
     */
    @Override
    public void onLiquidDrugLoaded(OldPBMDrugDetails drug, ArrayList<DrugPackageSize> packageSizes, String unit) {
        drug.setLabelName(labelName);
        drug.setGenericAltLabelName(genericAltLabelName);
        drug.setIsBrand(isBrand);
        this.packageSizes = packageSizes;
        if(isExpressScript){
            drug.setNdc(ndc);
        }
        this.selectedDrug = drug;
        this.unit = unit;

        searchLayout.setVisibility(View.VISIBLE);
        liquidsLayout.setVisibility(View.VISIBLE);
        tabletsLayout.setVisibility(View.GONE);
        daySupplyEt.setText("");
        noOfPackagesEt.setText("");
        hideProgressDialog();
        DrugPackageSizeAdapter sizeAdapter = new DrugPackageSizeAdapter(this, R.layout.spinner_text_item, packageSizes);
        sizeSp.setAdapter(sizeAdapter);
        next.setText(getString(R.string.action_search));
    }

    /**
     * A true result shows the attestation dialog, and the pharmacy list opens only on Continue,
     * after storing the user's answer and the attestation. Cancel does nothing, so the user stays
     * on this screen. A false result opens the list at once. Both cases log whether the dialog
     * appeared.
     */
    @Override
    public void onEligibilityChecked(boolean isEligibilityRequired, OldPBMDrugAttestation drugAttestation) {
        isAttestationAvailable = isEligibilityRequired;
        if(isEligibilityRequired){
            OldPBMDrugEligibilityDialogFragment eligibilityDialog = OldPBMDrugEligibilityDialogFragment.newInstance( drugAttestation);
            eligibilityDialog.show(this.getSupportFragmentManager(), "DialogTag");
            eligibilityDialog.setCallback(new OldPBMDrugEligibilityDialogFragment.DrugEligibilityCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onContinue(boolean isEligible) {
                    selectedDrug.setDrugEligibilityReq(isEligible);
                    attestation = drugAttestation;
                    openPharmacyList();
                }
            });
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "YES"), "express_scripts_eligibility_popup_available");
        } else {
            openPharmacyList();
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "NO"), "express_scripts_eligibility_popup_available");
        }
    }


    /**
     * Only isExpressScript searches for people ask the presenter for an attestation, using the NDC
     * from the clicked suggestion; pet searches mark eligibility as not required, and plain
     * searches open the list directly.
     */
    private void checkEligibilityAndSearch(){
        if(isExpressScript){
            if(!isPet){
                presenter.checkAttestation(ndc);
            } else {
                selectedDrug.setDrugEligibilityReq(false);
                openPharmacyList();
            }
        } else {
            openPharmacyList();
        }
    }

    /**
     * Keeps its own list instead of ArrayAdapter's storage, so getItem and getCount read drugList;
     * setDrugs replaces that list and refreshes the dropdown.
     */
    class DrugNameAdapter extends ArrayAdapter<OldPBMDrugDetails> implements Filterable {

        private ArrayList<OldPBMDrugDetails> drugList = new ArrayList<>();

        DrugNameAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public OldPBMDrugDetails getItem(int i){
            return drugList.get(i);
        }

        public void setDrugs(ArrayList<OldPBMDrugDetails> drugs){
            drugList = drugs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount(){
            return drugList.size();
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // performFiltering runs on the Filter's worker thread and only starts a presenter
            // search; it returns empty results, and the suggestions arrive later through
            // showDrugSuggestions. A null constraint or no network starts no search.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint != null) {
                        if(isNetworkConnected()){
                            presenter.searchDrugs(constraint.toString());
                        }
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                }
            };
            return filter;
        }

    }

    @Override
    public void showDrugSuggestions(ArrayList<OldPBMDrugDetails> drugs) {
        this.drugs = drugs;
        drugAdapter.setDrugs(drugs);
    }


    /**
     * Saves the suggestion's names for the load callbacks, then loads details by label name when
     * isExpressScript is set and by NDC otherwise; an empty drug field or no network stops the
     * load.
     */
    public void selectDrug(OldPBMDrugDetails drugDetails){

        labelName = drugDetails.getLabelName();
        genericAltLabelName = drugDetails.getGenericAltLabelName().trim();

        hideKeyboard();
        if(validateDrugName()) {
            if (isNetworkConnected()) {
                if (isExpressScript) {
                    presenter.loadEsiDrugDetails(drugDetails.getLabelName());
                } else {
                    presenter.loadDrugDetails(drugDetails.getNdc());
                }
            } else {
                showNoNetworkError();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as denied.
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            // Request code 100 forwards the location permission result to the current
            // LocationHelper; nothing happens if location tracking never started.
            case 100:
                if(locationHelper != null) {
                    if (isGranted) {
                        locationHelper.onPermissionGranted();
                    } else {
                        locationHelper.onPermissionDenied();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 101 reports whether the user accepted the location settings change.
            case 101:
                if(locationHelper != null) {
                    if (resultCode == RESULT_OK) {
                        locationHelper.onSettingsResolved();
                    } else {
                        locationHelper.onSettingsDeclined();
                    }
                }
                break;
        }
    }
}
