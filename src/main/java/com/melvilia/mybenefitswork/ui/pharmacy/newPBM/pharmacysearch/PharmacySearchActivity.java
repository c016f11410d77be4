/*
 * Runs a prescription price search screen. The user picks a drug from server-backed autocomplete,
 * enters a quantity, zip code and radius, and gets a sortable list of pharmacy prices plus an
 * optional home delivery offer. Control passes to PharmacyPresenter and returns through the
 * PharmacyView callbacks, so the activity's fields carry state between asynchronous steps: a drug
 * pick sets selectedDrugDetails, the details callback sets selectedDrug, unit and packageSizes,
 * and the request builders read all of them. The expressScript flag from the launching intent
 * switches NDC sources, the attestation step and the quantity math. A saved medicine cabinet entry
 * replays a past search by filling the form from a ZenviLioRequest and searching again.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.PharmacySearchBinding;
import app.client.ui.screen.base.BaseActivity;
import app.pharmacy.drug.DrugPackageSizeAdapter;
import app.pharmacy.drug.PharmacyPresenter;
import app.pharmacy.drug.PharmacyView;
import app.zenvilio.ui.ZenviLioDialogFragment;

import com.google.gson.Gson;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.DrugAttestation;
import com.melvilia.core.model.DrugDetails;
import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.model.pharmacy.ZenviLio;
import com.melvilia.core.model.pharmacy.PharmacyResults;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.HomeDeliveryRequest;
import com.melvilia.core.webservice.request.pharmacy.ZenviLioRequest;
import com.melvilia.core.webservice.request.pharmacy.SearchPharmacyRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.DrugEligibilityDialogFragment;
import com.melvilia.mybenefitswork.dialog.ProgressDialogFragment;
import com.melvilia.mybenefitswork.dialog.RxDialogFragment;
import com.melvilia.mybenefitswork.location.LocationHelper;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.savingcard.SavingCardActivity;
import com.melvilia.mybenefitswork.ui.providersearch.search.SearchOptionDialogFragment;

import java.util.ArrayList;

/**
 * Screen controller that owns the view binding and implements the view callbacks the presenter
 * calls after each network request.
 */
public class PharmacySearchActivity extends BaseActivity implements PharmacyView {
    private PharmacySearchBinding binding;
    private PharmacyPresenter presenter;
    private PharmacyDrugAdapter drugAdapter;
    private PharmacyResultsAdapter resultsAdapter;
    private FilterAdapter filterAdapter;
    private ArrayAdapter<String> radiusAdapter;

    /**
     * Branding source. Every tab and button tint is skipped when its getBranding() returns null.
     */
    private AppManager appManager6;

    // 1 = current location, 2 = manual zip code entry
    private int searchType = 2;
    /**
     * Brand flag of the suggestion last clicked. It is copied onto the detailed drug record when
     * that record's details arrive.
     */
    private int selectedIsBrand;
    private String selectedLabelName;
    /**
     * NDC pair of the picked suggestion. Under express scripts these replace the NDCs in the
     * details response, and selectedNdc is the key for the attestation check.
     */
    private String selectedNdc;
    private String selectedGenericNdc;
    /**
     * Dispensing unit from the details response. "EA" selects the pill quantity math and "GM" or
     * "ML" the package math. Any other value yields quantity 0, and drug type 1 when saving.
     */
    private String unit;

    /**
     * True while the pet tab is chosen. It is sent as the pets flag, and under express scripts it
     * skips the attestation check.
     */
    private boolean mailOrder;
    private boolean expressScript;
    /**
     * Last results list, kept so the attestation panel can test whether the search found nothing.
     */
    private ArrayList<PharmacyResults> pharmacyResults;
    /**
     * Last suggestion list. Its indexes line up with the dropdown positions because
     * PharmacyDrugAdapter shows this same list object.
     */
    ArrayList<DrugDetails> drugList = new ArrayList<>();

    /**
     * Suggestion row picked by the user or by cabinet replay. Result rows and filter options read
     * its names and NDCs, so it must be set before any results arrive.
     */
    private DrugDetails selectedDrugDetails;

    private Geocoder geocoder;
    private Location lastLocation = null;
    private LocationHelper locationHelper;
    /**
     * Package sizes of a liquid drug, index-aligned with the package spinner. It is emptied for
     * tablet drugs.
     */
    private ArrayList<DrugPackageSize> packageSizes = new ArrayList<>();
    /**
     * Package the requests read. For tablets it is a synthetic entry that carries only the NDCs,
     * so express script requests can still read its generic NDC.
     */
    private DrugPackageSize selectedPackage;
    private String selectedPharmacyId;
    /**
     * Radius label such as "25 miles" taken from the spinner. The numeric part is parsed out when
     * requests are built.
     */
    private String selectedRadius;
    private String pharmacyDistance;

    private String homeDeliveryUrl;
    private String brandTextColor;
    private String genericAltLabelName = "";
    /**
     * Mirrors the results adapter's ascending flag and is passed to the filter grid after each
     * sort.
     */
    boolean hasMoreResults = false;
    private DrugAttestation attestation;
    /**
     * Set by the last attestation check. When false, the eligibility panel is hidden after results
     * arrive.
     */
    private boolean attestationRequired;
    /**
     * Detailed drug record from the last details callback. All three request builders read NDCs
     * and sizes from it, so no search can be built before a details reply.
     */
    private DrugDetails selectedDrug;

    /**
     * Answer from the eligibility dialog. It is sent as the 65-or-older flag in both the search
     * request and the saved cabinet request.
     */
    private boolean eligibilityReq;


    /**
     * Non-null only while a saved cabinet entry is being replayed. The details callbacks use it to
     * fill the form and search, and a manual suggestion click clears it.
     */
    private ZenviLioRequest cabinetRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PharmacySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        setupBackToolbar();
        setToolbarTitle(getString(R.string.title_pharmacy));
        // Must be assigned before setupViews, which reads branding through it.
        appManager6 = AppManager.getInstance();
        getIntent().getStringExtra("BenefitCode");
        // Read once here. The flag stays fixed for the life of the activity and changes the NDC
        // source, attestation and quantity rules throughout.
        expressScript = getIntent().getBooleanExtra("isExpressScript", false);

        presenter = new PharmacyPresenter(this);
        hideProgressDialog();
        // Created before any option dialog can open, because the current location option passes it
        // to the presenter to look up a zip code.
        geocoder = new Geocoder(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the delayed cabinet replay task can tell the screen is gone and return early.
        binding = null;
        super.onDestroy();
    }

    /**
     * True when relative luminance is below 0.5. For example, black gives 0 and counts as dark,
     * and white gives 1 and does not. Used to choose white or black text on the branded secondary
     * colour.
     */
    public boolean isDarkColor(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * Gives the passed view's background a white fill and thin white stroke. Then, based on the
     * retail flag rather than the view passed, it colours the people or pet label and shows that
     * label's check image. Only GradientDrawable backgrounds are restyled. onRetailClick applies
     * it to the people tab and onMailOrderClick to the pet tab.
     */
    public void unhighlightTab(View tabBackground, boolean retail) {
        if (appManager6.getBranding() != null) {
            Drawable unwrappedDrawable = tabBackground.getBackground();
            if (unwrappedDrawable instanceof GradientDrawable) {

                GradientDrawable drawable = (GradientDrawable) unwrappedDrawable;
                drawable.setStroke(2, getResources().getColor(R.color.text_white));
                drawable.setColor(getResources().getColor(R.color.text_white));
            }
            if (retail) {
                binding.pharmacy.peopleText.setTextColor(getResources().getColor(R.color.selector_background_color));
                binding.pharmacy.peopleSelectedImage.setVisibility(View.VISIBLE);
            } else {
                binding.pharmacy.petText.setTextColor(getResources().getColor(R.color.selector_background_color));
                binding.pharmacy.petSelectedImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills and strokes a GradientDrawable background with one colour. Other background types, and
     * screens without branding, are left unchanged.
     */
    public void applyBrandedBackground(View tabBackground, int color) {
        if (appManager6.getBranding() != null) {
            Drawable unwrappedDrawable = tabBackground.getBackground();
            if (unwrappedDrawable instanceof GradientDrawable) {

                GradientDrawable drawable = (GradientDrawable) unwrappedDrawable;
                drawable.setStroke(4, color);
                drawable.setColor(color);
            }

        }
    }

    /**
     * Counterpart of unhighlightTab. It gives a top bar colour fill and a thicker white stroke,
     * and for the tab the retail flag names it sets a white label and hides the check image.
     */
    public void highlightTab(View tabBackground, boolean retail) {
        if (appManager6.getBranding() != null) {
            Drawable unwrappedDrawable = tabBackground.getBackground();
            if (unwrappedDrawable instanceof GradientDrawable) {

                GradientDrawable drawable = (GradientDrawable) unwrappedDrawable;
                drawable.setStroke(4, getResources().getColor(R.color.text_white));
                drawable.setColor(AppManager.getInstance().getColorFor(AppManager.BrandingElements.APP_TOP_BAR));
            }
            if (retail) {
                binding.pharmacy.peopleText.setTextColor(getResources().getColor(R.color.text_white));
                binding.pharmacy.peopleSelectedImage.setVisibility(View.INVISIBLE);
            } else {
                binding.pharmacy.petText.setTextColor(getResources().getColor(R.color.text_white));
                binding.pharmacy.petSelectedImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showNoHomeDelivery() {
        // Called when no home delivery price applies. The offer panel stays hidden until the next
        // showHomeDeliveryPrices.
        binding.filter.homeDelivery.homeDeliveryLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {
        showAlertDialog(error);
    }

    @Override
    public void showNoLocation() {
        showAlertDialog(getString(R.string.enable_locationservice));
    }

    @Override
    public void setZipCode(String zipCode) {
        binding.pharmacy.zipcode.setText(zipCode);
    }

    @Override
    public void showDrugSearchResults(ArrayList<DrugDetails> drugs) {
        // The field and the adapter get the same list object, which keeps dropdown click positions
        // and drugList indexes in step.
        drugList = drugs;
        drugAdapter.setDrugs(drugs);
    }

    @Override
    public void showSingleDrugPackage(DrugDetails details, String unit) {
        details.setLabelName(selectedLabelName);
        details.setGenericAltLabelName(genericAltLabelName);
        details.setIsBrand(selectedIsBrand);
        // Under express scripts, both NDCs of the picked suggestion take precedence over those in
        // the response.
        if (expressScript) {
            details.setNdc(selectedNdc);
            details.setGenericAltNdc(selectedGenericNdc);
        }
        selectedDrug = details;
        this.unit = unit;

        String ndc = details.getNdc();
        String genericAltDndc = details.getGenericAltNdc();
        // Sizes are reset so the package spinner and cabinet replay see none. The synthetic
        // package keeps the NDCs the request builders read.
        packageSizes = new ArrayList<>();
        selectedPackage = new DrugPackageSize();
        selectedPackage.setNdc(ndc);
        selectedPackage.setGenericAltNdc(genericAltDndc);
        binding.pharmacy.tabletsLayout.setVisibility(View.VISIBLE);
        binding.pharmacy.liquidsLayout.setVisibility(View.GONE);

        // During cabinet replay the form is filled and the search runs straight away, without the
        // user pressing the price button.
        if (cabinetRequest != null) {
            fillFromCabinetRequest();
        }
    }

    @Override
    public void showDrugPackageSizes(DrugDetails details, ArrayList<DrugPackageSize> packageSizes, String unit) {
        details.setLabelName(selectedLabelName);
        details.setGenericAltLabelName(genericAltLabelName);
        details.setIsBrand(selectedIsBrand);
        this.packageSizes = packageSizes;
        if (expressScript) {
            details.setNdc(selectedNdc);
        }
        selectedDrug = details;
        this.unit = unit;

        binding.pharmacy.liquidsLayout.setVisibility(View.VISIBLE);
        binding.pharmacy.tabletsLayout.setVisibility(View.GONE);
        hideProgressDialog();
        DrugPackageSizeAdapter sizesAdapter = new DrugPackageSizeAdapter(this, R.layout.spinner_text_item, packageSizes);
        binding.pharmacy.packageSizeSpinner.setAdapter(sizesAdapter);

        // When both package fields read "0", for example after fillFromCabinetRequest wrote zero
        // counts from a saved entry, they are blanked so the user types fresh values.
        String packages = binding.pharmacy.noOfPackage.getText().toString();
        String days = binding.pharmacy.packageDaysSupply.getText().toString();
        if (packages.equals("0") && days.equals("0")) {
            binding.pharmacy.noOfPackage.setText("");
            binding.pharmacy.packageDaysSupply.setText("");
        }

        // Runs after the spinner adapter is set, so fillFromCabinetRequest can select a position
        // within the new sizes.
        if (cabinetRequest != null) {
            fillFromCabinetRequest();
        }
    }

    @Override
    public void onZenviLioAdded(boolean status) {
        // A false status shows nothing and logs no event.
        if (status) {
            showToastMessage(getString(R.string.rx_medicine_saved));
            MyBenefitsApplication.getInstance().trackEvent("Medicine_Cabinet", String.format("%s", selectedLabelName), "save_medicine");
        }
    }

    @Override
    public void onZenviLioUpdated(boolean status) {
        Intent savingCardIntent = new Intent(PharmacySearchActivity.this, SavingCardActivity.class);
        savingCardIntent.putExtra("rxCardID", selectedPharmacyId);
        // The pets flag is passed on under the rxPetEnabled key.
        savingCardIntent.putExtra("rxPetEnabled", mailOrder);
        savingCardIntent.putExtra("isExpressScript", expressScript);
        savingCardIntent.putExtra("rxPharmacyDistance", pharmacyDistance);

        startActivity(savingCardIntent, ActivityTransitions.makeFadeAnimationBundle(PharmacySearchActivity.this));

        MyBenefitsApplication.getInstance().trackEvent("Savings_Card", String.format("%s", "view"), "view_savings_card");
    }

    @Override
    public void showZenviLio(ArrayList<ZenviLio> medicineCabinets) {
        // With saved entries, a list dialog opens. With none, a message dialog says the cabinet is
        // empty.
        if (!medicineCabinets.isEmpty()) {
            ZenviLioDialogFragment dialogFragment = ZenviLioDialogFragment.newInstance(medicineCabinets);
            dialogFragment.show(getSupportFragmentManager(), "DialogTag");
            dialogFragment.setListener(new ZenviLioDialogFragment.DialogListener() {
                @Override
                public void onDetailsClick(String json) {
                    showProgress();
                    Gson gson = new Gson();
                    // The JSON is what showSaveMedicineDialog stored with the entry, so it parses
                    // back into the same request type.
                    cabinetRequest = gson.fromJson(json, ZenviLioRequest.class);
                    // Setting the text fires the autocomplete filter, which asks the presenter for
                    // suggestions that later land in drugList.
                    binding.pharmacy.drugName.setText(cabinetRequest.getDrugName());

                    // Give the drug name lookup time to return before selecting the first match
                    binding.pharmacy.drugName.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (binding == null) {
                                return;
                            }
                            hideProgressDialog();
                            // If no suggestions arrived, nothing is picked and the dialog stays
                            // open.
                            if (!drugList.isEmpty()) {
                                // The first suggestion is taken as the saved drug. selectDrug
                                // starts the details load, and its callback then calls
                                // fillFromCabinetRequest because cabinetRequest is set.
                                selectDrug(drugList.get(0));
                                selectedNdc = drugList.get(0).getNdc();
                                selectedGenericNdc = drugList.get(0).getGenericAltNdc();
                                dialogFragment.dismiss();
                            }
                        }
                    }, 1000);

                    MyBenefitsApplication.getInstance().trackEvent("Medicine_Cabinet", String.format("%s", selectedLabelName), "check_prices");
                }

                @Override
                public void onListEmpty(ArrayList<ZenviLio> medicineCabinets) {
                    // Shows the remaining entries again, or the empty-cabinet message when none
                    // are left, then closes this dialog.
                    showZenviLio(medicineCabinets);
                    dialogFragment.dismiss();
                }
            });
            MyBenefitsApplication.getInstance().trackEvent("Medicine_Cabinet", String.format("%s", "YES"), "medicine_cabinet_list_available");
        } else {
            ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(false,
                    true,
                    getString(R.string.rx_medicine_cabinet),
                    getString(R.string.rx_medicine_empty_msg),
                    getString(R.string.rx_search_now));
            fragment.show(getSupportFragmentManager(), "rxCardTextDialog");

            MyBenefitsApplication.getInstance().trackEvent("Medicine_Cabinet", String.format("%s", "NO"), "medicine_cabinet_list_available");
        }

    }

    @Override
    public void displayPharmacyResults(ArrayList<PharmacyResults> resultsList) {
        // Each row gets the picked drug's brand and generic names, so selectedDrugDetails must not
        // be null here.
        pharmacyResults = resultsList;
        if (!resultsList.isEmpty()) {
            for (PharmacyResults item : resultsList) {
                item.setBrandName(selectedDrugDetails.getLabelName());
                item.setGenericName(selectedDrugDetails.getGenericAltLabelName());
            }
            resultsAdapter.setResults(resultsList);
            // The sort key is cleared before sorting. When a generic NDC is present, results sort
            // by generic price; otherwise they sort by brand price if a brand NDC exists.
            resultsAdapter.setSortKey("");

            if (!selectedDrugDetails.getGenericAltNdc().isEmpty()) {
                resultsAdapter.sortBy("Generic Price");
            } else if (!selectedDrugDetails.getNdc().isEmpty()) {
                resultsAdapter.sortBy("Brand Price");
            }

            // Positions follow buildFilterOptions. With both NDCs present the options are
            // pharmacy, distance, brand name, brand price, generic name, generic price, so
            // position 5 marks generic price and 3 marks brand price.
            filterAdapter.setOptions(buildFilterOptions());
            if (!selectedDrugDetails.getGenericAltNdc().isEmpty()) {
                filterAdapter.setSelectedPosition(5);
            } else if (!selectedDrugDetails.getNdc().isEmpty()) {
                filterAdapter.setSelectedPosition(3);
            }
            filterAdapter.setActive(true);
            hasMoreResults = resultsAdapter.isAscending();
            filterAdapter.setAscending(hasMoreResults);
            filterAdapter.notifyDataSetChanged();
            binding.pharmacy.saveMedicineButton.setVisibility(View.VISIBLE);
            binding.filter.filterList.setVisibility(View.VISIBLE);
            binding.pharmacyList.pharmacyList.setVisibility(View.VISIBLE);
            binding.pharmacyList.noPharmacyText.setVisibility(View.GONE);
        } else {
            binding.pharmacyList.pharmacyList.setVisibility(View.GONE);
            binding.pharmacyList.noPharmacyText.setVisibility(View.VISIBLE);

        }

        // Pet searches hide the eligibility and home delivery panels. Other searches refresh the
        // attestation panel from this result list.
        if (!mailOrder) {
            updateAttestationView(pharmacyResults);
        } else {
            binding.filter.eligibility.rootLayout.setVisibility(View.GONE);
            binding.filter.homeDelivery.homeDeliveryLayout.setVisibility(View.GONE);
        }

        scrollToResults(binding.scrollView, 0);

    }

    /**
     * Scrolls the results into view once they are populated.
     */
    public void scrollToResults(final NestedScrollView view, int buttonHeight) {
        // Runs after a 100 ms delay, so the newly visible views are laid out before positions are
        // read.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {

                final int scrollHeight;
                // The scroll target is the save button's bottom plus two button heights, or three
                // when the button's top is past 950 px. Example: top 1000 and bottom 1100 give
                // height 100, so 300 extra and a scroll to 1400. Top 600 and bottom 700 give 200
                // extra and a scroll to 900.
                if (binding.pharmacy.saveMedicineButton.getTop() > 950) {
                    scrollHeight = 3 * (binding.pharmacy.saveMedicineButton.getBottom() - binding.pharmacy.saveMedicineButton.getTop());
                } else {
                    scrollHeight = 2 * (binding.pharmacy.saveMedicineButton.getBottom() - binding.pharmacy.saveMedicineButton.getTop());
                }
                view.scrollTo(0, binding.pharmacy.saveMedicineButton.getBottom() + scrollHeight);
            }
        }, 100);
    }

    @Override
    public void showHomeDeliveryPrices(String price, String url, boolean homedeliverypriceavl) {
        binding.filter.homeDelivery.homeDeliveryLayout.setVisibility(View.VISIBLE);
        binding.filter.homeDelivery.asteriskText.setVisibility(View.GONE);

        if (appManager6.getBranding() != null) {
            binding.filter.homeDelivery.homeDeliveryLay.setBackgroundColor(appManager6.getBranding().getSecondaryColor());
            // White text on a dark secondary colour, black on a light one. setBrandingColorForHD
            // reads this field, so it is set before that call.
            brandTextColor = isDarkColor(appManager6.getBranding().getSecondaryColor()) ? "#FFFFFF" : "#000000";
            binding.filter.homeDelivery.priceValue.setTextColor(Color.parseColor(brandTextColor));
            binding.filter.homeDelivery.priceDescription.setTextColor(Color.parseColor(brandTextColor));
            binding.filter.homeDelivery.asteriskText.setTextColor(Color.parseColor(brandTextColor));
            binding.filter.homeDelivery.orderNowButton.setTextColor(Color.parseColor(brandTextColor));

            setBrandingColorForHD(binding.filter.homeDelivery.orderNowButton);
        }
        if (homedeliverypriceavl) {
            String priceString = String.format(getString(R.string.homedelivery_price), price);
            binding.filter.homeDelivery.priceValue.setText(priceString);
        } else {
            binding.filter.homeDelivery.asteriskText.setVisibility(View.GONE);
            String priceString = "";
            priceString = priceString + String.format(getString(R.string.homedelivery_price), price);
            binding.filter.homeDelivery.priceValue.setText(priceString);
        }
        String description = getString(R.string.newPBM_homedelivery_description);
        binding.filter.homeDelivery.priceDescription.setText(description);

        // Kept for the order button. It keeps its last value when a later search hides the panel.
        homeDeliveryUrl = url;
    }

    @Override
    public void showAttestation(boolean required, DrugAttestation attestation) {

        attestationRequired = required;

        if (required) {
            DrugEligibilityDialogFragment dialogFragment = DrugEligibilityDialogFragment.newInstance(attestation);
            dialogFragment.show(getSupportFragmentManager(), "DialogTag");
            dialogFragment.setListener(new DrugEligibilityDialogFragment.EligibilityListener() {
                @Override
                public void onContinue(boolean eligible) {
                    // Eligibility is kept on the activity for the request builders and on
                    // selectedDrug for updateAttestationView.
                    eligibilityReq = eligible;
                    selectedDrug.setDrugEligibilityReq(eligible);
                    PharmacySearchActivity.this.attestation = attestation;
                    performSearch();
                }

                @Override
                public void onCancel() {
                }
            });
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "YES"), "express_scripts_eligibility_popup_available");
        } else {
            performSearch();
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "NO"), "express_scripts_eligibility_popup_available");
        }
    }

    /**
     * Creates the adapters that presenter callbacks later fill and attaches every click and
     * selection listener. It runs once, from onCreate.
     */
    private void setupViews() {
        if (appManager6 != null && appManager6.getBranding() != null) {
            // Starts with the people tab styled as chosen, matching mailOrder's default of false.
            unhighlightTab(binding.pharmacy.peopleText, true);
            highlightTab(binding.pharmacy.petText, false);
            applyBrandedBackground(binding.pharmacy.findPriceButton, appManager6.getBranding().getSecondaryColor());
            applyBrandedBackground(binding.pharmacy.saveMedicineButton, getResources().getColor(R.color.saving_medicine_bg));
            binding.pharmacy.peoplePetLayout.setBackgroundColor(AppManager.getInstance().getColorFor(AppManager.BrandingElements.APP_TOP_BAR));
            binding.filter.homeDelivery.homeDeliveryLay.setBackgroundColor(appManager6.getBranding().getSecondaryColor());
        }
        // Starts the location request early so lastLocation may be ready when the user chooses
        // current location.
        setupLocation();
        drugAdapter = new PharmacyDrugAdapter(PharmacySearchActivity.this, android.R.layout.simple_list_item_1);
        binding.pharmacy.drugName.setAdapter(drugAdapter);
        binding.pharmacy.drugName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // A manual pick cancels any cabinet replay, so the details callback will not
                // overwrite the form or search on its own.
                cabinetRequest = null;
                // The position indexes drugList directly, which is the list the adapter shows.
                selectDrug(drugList.get(position));
                selectedNdc = drugList.get(position).getNdc();
                selectedGenericNdc = drugList.get(position).getGenericAltNdc();
                selectedIsBrand = drugList.get(position).getIsBrand();
            }
        });

        // Tapping the zip field opens the location option dialog.
        binding.pharmacy.zipcode.setOnClickListener(this::onSearchOptionClick);
        binding.pharmacy.zipcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus loss the field stops taking touch focus, so the next tap reaches the
                // click listener and reopens the option dialog instead of focusing the field.
                if (!b) {
                    binding.pharmacy.zipcode.setFocusableInTouchMode(false);
                }
            }
        });

        radiusAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, buildRadiusOptions());
        radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.pharmacy.radiusSpinner.setAdapter(radiusAdapter);

        // Closes the keyboard and clears field focus before the dropdown opens. Returning false
        // leaves the spinner's own touch handling in place.
        binding.pharmacy.radiusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                clearFieldFocus();
                binding.pharmacy.radiusSpinner.performClick();
                return false;
            }
        });

        binding.pharmacy.radiusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the same six labels and takes the one at the selected index.
                selectedRadius = buildRadiusOptions().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.pharmacy.packageSizeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                clearFieldFocus();
                binding.pharmacy.packageSizeSpinner.performClick();
                return false;
            }
        });

        // The people and pet tab row is shown only under express scripts.
        if (expressScript) {
            binding.pharmacy.peoplePetLayout.setVisibility(View.VISIBLE);
        }

        binding.pharmacy.peopleLayout.setOnClickListener(this::onRetailClick);
        binding.pharmacy.petLayout.setOnClickListener(this::onMailOrderClick);
        binding.pharmacy.packageSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes packageSizes, which must be the list last given to the
                // spinner adapter.
                selectedPackage = packageSizes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Main results list UI
        binding.pharmacyList.pharmacyList.setLayoutManager(new LinearLayoutManager(PharmacySearchActivity.this));
        resultsAdapter = new PharmacyResultsAdapter(this);
        resultsAdapter.setResults(new ArrayList<PharmacyResults>());
        binding.pharmacyList.pharmacyList.setAdapter(resultsAdapter);

        resultsAdapter.setListener(new PharmacyResultsAdapter.OnResultActionListener() {
            @Override
            public void onItemSelected(PharmacyResults results, int position) {
                // Choosing a pharmacy first records it on the cabinet. onZenviLioUpdated
                // then opens the savings card with these values, whatever status it receives.
                selectedPharmacyId = String.valueOf(results.getId());
                // The distance comes from the row's provider details and is passed to the savings
                // card as text.
                pharmacyDistance = String.valueOf(results.getProviderDetails().distance);
                presenter.updateZenviLio(getPreferenceStore().getBearerToken(), selectedPharmacyId);
            }

            @Override
            public void onDetailsSelected(ProviderDetails details) {
                // Opens navigation in the maps app named in resources. Any failure, such as no app
                // to handle the intent, is only logged.
                try {
                    String uriForNavigation = AndroidUtils.buildAddressNavigationUri(details);

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uriForNavigation));
                    i.setPackage(getString(R.string.google_maps_package_name));
                    startActivity(i);

                    MyBenefitsApplication.getInstance().trackEvent("Search", String.format("Pharmacy_Directions_%s", details.getProviderName()), "pharmacy_locate");
                } catch (Exception exception) {
                    LogUtils.logInfo("Error", exception.getMessage());
                }

            }
        });

        // Filter results UI
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        binding.filter.filterList.setLayoutManager(gridLayoutManager);
        filterAdapter = new FilterAdapter(PharmacySearchActivity.this);
        filterAdapter.setOptions(new ArrayList<String>());
        filterAdapter.setListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(String selection, int index) {
                // A tapped filter sorts the results by that option's label, and the grid then
                // shows the new sort direction.
                resultsAdapter.sortBy(selection);
                hasMoreResults = resultsAdapter.isAscending();
                filterAdapter.setAscending(hasMoreResults);
            }
        });
        binding.filter.filterList.setAdapter(filterAdapter);
        binding.filter.filterList.addItemDecoration(new DividerItemDecoration(PharmacySearchActivity.this, 0));

        binding.zenviLio.setOnClickListener(this::onZenviLioClick);
        binding.pharmacy.findPriceButton.setOnClickListener(this::onSearchClick);
        binding.pharmacy.saveMedicineButton.setOnClickListener(this::onSaveMedicineClick);
        binding.filter.homeDelivery.orderNowButton.setOnClickListener(this::onHomeDeliveryOrderClick);
    }


    private void setupLocation() {
        // Requests a location fix once. Null fixes are ignored, so lastLocation keeps the previous
        // fix and stays null until one arrives.
        locationHelper = new LocationHelper(PharmacySearchActivity.this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                if (location != null) {
                    lastLocation = location;
                }
            }

            @Override
            public boolean shouldShowRationale() {
                return false;
            }
        });

        locationHelper.requestLocation();
    }

    private void onSearchOptionClick(View view) {
        showSearchOptionDialog();
    }

    private void onRetailClick(View view) {
        // Chooses the people tab: mailOrder becomes false, the people label is styled as chosen
        // and the pet tab gets the top bar fill.
        mailOrder = false;
        unhighlightTab(binding.pharmacy.peopleText, true);
        highlightTab(binding.pharmacy.petText, false);
    }

    private void onMailOrderClick(View view) {
        // Mirror of onRetailClick. Selecting the pet tab later hides the eligibility and home
        // delivery panels when results come back.
        mailOrder = true;
        unhighlightTab(binding.pharmacy.petText, false);
        highlightTab(binding.pharmacy.peopleText, true);
    }

    private void onZenviLioClick(View view) {
        hideKeyboard();
        // Saved entries come back through showZenviLio.
        presenter.loadZenviLio(getPreferenceStore().getBearerToken(), 0, 10);
        MyBenefitsApplication.getInstance().trackEvent("Medicine_Cabinet", String.format("%s", "view"), "my_medicine_cabinet");
    }

    private void onSearchClick(View view) {
        hideKeyboard();
        // The presenter's validators mark bad fields themselves. The search starts only when every
        // check passes.
        if (isFormValid()) {
            runSearch();
        }
    }

    private void onSaveMedicineClick(View view) {
        if (isFormValid()) {
            String drugName = binding.pharmacy.drugName.getText().toString();
            // Only a drug picked from the suggestions can be saved
            if (selectedLabelName != null && !selectedLabelName.isEmpty() && selectedLabelName.equals(drugName)) {
                showSaveMedicineDialog();
            } else {
                binding.pharmacy.drugName.requestFocus();
                binding.pharmacy.drugName.setError(getString(R.string.rx_valid_drug_name));
            }
        }
    }

    private void showSaveMedicineDialog() {
        RxDialogFragment dialogFragment = RxDialogFragment.newInstance("Text",
                getString(R.string.rx_dialog_saving_medicine_title),
                getString(R.string.rx_dialog_saving_medicine_content),
                getString(R.string.rx_dialog_saving_medicine_field_title),
                selectedLabelName,
                "");
        dialogFragment.show(getSupportFragmentManager(), "rxSavingMedicineDialog");
        dialogFragment.setListener(new RxDialogFragment.Listener() {
            @Override
            public void onCancel() {
                hideKeyboard();
                clearFieldFocus();
                dialogFragment.dismiss();
            }

            @Override
            public void onSubmit(String name) {
                // The entry stores the whole request as JSON, so a later replay can restore every
                // field, the tab and the eligibility answer.
                Gson gson = new Gson();
                ZenviLio cabinet = new ZenviLio();
                cabinet.setName(name);
                cabinet.setData(gson.toJson(buildCabinetRequest()));
                cabinet.setPlatform(2);
                presenter.addZenviLio(getPreferenceStore().getBearerToken(), cabinet);
                hideKeyboard();
                clearFieldFocus();
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Requires attestation to be non-null; its caller checks that first.
     */
    private void showAttestationText() {
        binding.filter.eligibility.disclaimerHeader.setText(attestation.getEligibilityReqHeader());
        binding.filter.eligibility.disclaimerSubHeader.setText(attestation.getEligibilityReqMessage());
    }

    /**
     * Chooses the eligibility panel's content. When attestation is not required, the panel is
     * hidden. When it is required and an attestation exists, an eligible user with no results sees
     * the error colour and the error header (or a fallback string when that header is null); every
     * other case shows the normal header and message. When it is required with no attestation, the
     * panel shows whatever text it already had.
     */
    private void updateAttestationView(ArrayList<PharmacyResults> results) {
        // This flag is set by the dialog or cleared for pet searches; selectedDrug must not be
        // null.
        boolean drugEligibilityReq = selectedDrug.isDrugEligibilityReq();
        if (attestationRequired) {
            binding.filter.eligibility.rootLayout.setVisibility(View.VISIBLE);
            if (attestation != null) {
                if (drugEligibilityReq) {
                    if (results.isEmpty()) {
                        binding.filter.eligibility.disclaimerLayout.setBackgroundColor(getResources().getColor(R.color.color_2));
                        if (attestation.getEligibilityReqErrorHeader() != null) {
                            binding.filter.eligibility.disclaimerHeader.setText(attestation.getEligibilityReqErrorHeader());
                        } else {
                            binding.filter.eligibility.disclaimerHeader.setText(getString(R.string.drug_attest_not_available));
                        }
                        binding.filter.eligibility.disclaimerSubHeader.setText(attestation.getEligibilityReqErrorMessage());
                    } else {
                        showAttestationText();
                    }
                } else {
                    showAttestationText();
                }
            }
        } else {
            binding.filter.eligibility.rootLayout.setVisibility(View.GONE);
        }
    }

    private void clearFieldFocus() {
        binding.pharmacy.drugName.clearFocus();
        binding.pharmacy.zipcode.clearFocus();
        binding.pharmacy.pillsNoOfDays.clearFocus();
        binding.pharmacy.pillsPerDay.clearFocus();
        binding.pharmacy.packageDaysSupply.clearFocus();
        binding.pharmacy.noOfPackage.clearFocus();
    }

    /**
     * Checks drug name, pills per day, day count and zip code. Every check runs even after a
     * failure, so all bad fields are marked, not just the first.
     */
    private boolean isMailOrderFormValid() {
        boolean isValid = true;
        if (!presenter.validateDrugName(binding.pharmacy.drugName)) isValid = false;
        if (!presenter.validatePillTime(binding.pharmacy.pillsPerDay)) isValid = false;
        if (!presenter.validateDays(binding.pharmacy.pillsNoOfDays)) isValid = false;
        if (!presenter.validateZip(searchType, binding.pharmacy.zipcode)) isValid = false;
        return isValid;
    }

    /**
     * Same pattern for the package count and package day supply fields.
     */
    private boolean isRetailFormValid() {
        boolean isValid = true;
        if (!presenter.validateDrugName(binding.pharmacy.drugName)) isValid = false;
        if (!presenter.validatePackages(binding.pharmacy.noOfPackage)) isValid = false;
        if (!presenter.validateRefillDays(binding.pharmacy.packageDaysSupply)) isValid = false;
        if (!presenter.validateZip(searchType, binding.pharmacy.zipcode)) isValid = false;
        return isValid;
    }

    /**
     * Under express scripts, people-tab searches first ask for an attestation using selectedNdc
     * and continue in showAttestation. Pet searches clear eligibility on the drug and search
     * directly. All other searches go straight ahead.
     */
    private void validateAndSearch() {
        if (expressScript) {
            if (!mailOrder) {
                presenter.checkDrugAttestation(getPreferenceStore().getBearerToken(), selectedNdc);
            } else {
                selectedDrug.setDrugEligibilityReq(false);
                performSearch();
            }
        } else {
            performSearch();
        }
    }

    /**
     * A visible liquids layout means the package fields apply; otherwise the pill fields are
     * checked.
     */
    private boolean isFormValid() {
        if (binding.pharmacy.liquidsLayout.getVisibility() == View.VISIBLE) {
            return isRetailFormValid();
        } else {
            return isMailOrderFormValid();
        }
    }

    /**
     * searchType takes the chosen value. Value 2 turns the zip field into a numeric input and
     * shows the keyboard. Value 1 locks the field and asks the presenter for the zip code of
     * lastLocation, which returns through setZipCode. Other values only clear the field.
     */
    private void showSearchOptionDialog() {
        hideKeyboard();
        ArrayList<String> options = buildLocationOptions();
        SearchOptionDialogFragment searchOptionDialog = SearchOptionDialogFragment.newInstance("searchOption", options);
        searchOptionDialog.show(getSupportFragmentManager(), "searchOption");
        searchOptionDialog.setListener(new SearchOptionDialogFragment.SearchOptionListener() {
            @Override
            public void onOptionSelected(int which) {
                searchType = which;
                binding.pharmacy.zipcode.setText("");
                switch (which) {
                    case 2:
                        binding.pharmacy.zipcode.setInputType(InputType.TYPE_CLASS_NUMBER);
                        binding.pharmacy.zipcode.setFocusableInTouchMode(true);
                        focusAndShowKeyboard(binding.pharmacy.zipcode);
                        break;
                    case 1:
                        binding.pharmacy.zipcode.clearFocus();
                        binding.pharmacy.zipcode.setFocusableInTouchMode(false);
                        presenter.fetchPostalCodeFromLocation(lastLocation, geocoder);
                        break;
                }
            }

            @Override
            public void onCancel(String selected) {

            }
        });
    }

    private void runSearch() {
        hideKeyboard();
        validateAndSearch();
    }

    /**
     * Logs first, then sends both the pharmacy request and the home delivery request. Their
     * results return through displayPharmacyResults and the home delivery callbacks.
     */
    private void performSearch() {
        logSearchEvent();
        presenter.searchPharmacies(getPreferenceStore().getBearerToken(), buildSearchRequest(), buildHomeDeliveryRequest(), expressScript);
    }

    /**
     * Logs the fields of whichever layout is visible. The radius spinner's selected item must not
     * be null.
     */
    private void logSearchEvent() {
        MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", selectedLabelName), "drug_name");
        MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", binding.pharmacy.zipcode.getText().toString()), "zip_code ");
        MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", binding.pharmacy.radiusSpinner.getSelectedItem().toString()), "radius");
        if (binding.pharmacy.tabletsLayout.getVisibility() == View.VISIBLE) {
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", binding.pharmacy.pillsPerDay.getText().toString()), "pills_per_day");
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", binding.pharmacy.pillsNoOfDays.getText().toString()), "number_of_days");
        } else if (binding.pharmacy.liquidsLayout.getVisibility() == View.VISIBLE) {
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", selectedPackage.getPackagesize()), "size");
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", binding.pharmacy.noOfPackage.getText().toString()), "number_of_packages");
            MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", String.format("%s", binding.pharmacy.packageDaysSupply.getText().toString()), "day_supply");
        }
        MyBenefitsApplication.getInstance().trackEvent("PrescriptionPriceSearch", "search", "update_search");
    }

    private void onHomeDeliveryOrderClick(View v) {
        // Opens the URL kept from the last showHomeDeliveryPrices in a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(homeDeliveryUrl));
        startActivity(browserIntent);
        MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", "order_now", "home_delivery");

    }

    /**
     * Captures the form as a saved request. The visible layout's number fields are parsed with
     * Integer.parseInt, which throws on empty text, so the save path validates first.
     */
    private ZenviLioRequest buildCabinetRequest() {
        ZenviLioRequest cabinetRequest = new ZenviLioRequest();
        cabinetRequest.setDrugName(selectedDrug.getLabelName());
        cabinetRequest.setNdc(selectedDrug.getNdc());
        cabinetRequest.setGenericNdc(selectedDrug.getGenericAltNdc());

        if (binding.pharmacy.liquidsLayout.getVisibility() == View.VISIBLE) {
            if (expressScript) {
                // Express scripts save the spinner's package label and other searches save the
                // detail record's size; both have their unit stripped.
                cabinetRequest.setPackageSize(stripUnitSuffix(selectedPackage.getPackagesize()));
            } else {
                cabinetRequest.setPackageSize(stripUnitSuffix(selectedDrug.getPackageSize()));
            }
            cabinetRequest.setDayPackages(Integer.parseInt(binding.pharmacy.packageDaysSupply.getText().toString()));
            cabinetRequest.setNoOfPackages(Integer.parseInt(binding.pharmacy.noOfPackage.getText().toString()));
        } else {
            cabinetRequest.setTimesPerDay(Integer.parseInt(binding.pharmacy.pillsPerDay.getText().toString()));
            cabinetRequest.setDaySupply(Integer.parseInt(binding.pharmacy.pillsNoOfDays.getText().toString()));
        }
        // ML maps to drug type 2, GM to 3 and any other unit to 1. With no unit the type is left
        // unset. fillFromCabinetRequest reads type 3 back as mg and anything else as ml.
        if (unit != null) {
            if (unit.equals("ML")) {
                cabinetRequest.setDrugType(2);
            } else if (unit.equals("GM")) {
                cabinetRequest.setDrugType(3);
            } else {
                cabinetRequest.setDrugType(1);
            }
        }
        cabinetRequest.setZipCode(binding.pharmacy.zipcode.getText().toString());
        // Drops the space and the miles label, so "25 miles" becomes 25.
        cabinetRequest.setMileRadius(Integer.parseInt(selectedRadius.replace(" " + getString(R.string.rx_miles), "")));
        cabinetRequest.setPets(mailOrder);
        cabinetRequest.setIs65OrOlder(eligibilityReq);

        return cabinetRequest;
    }

    /**
     * Builds the request for the pharmacy price search.
     */
    private SearchPharmacyRequest buildSearchRequest() {
        // The generic NDC comes from the detail record, or under express scripts from
        // selectedPackage, which for tablets is the synthetic entry built in
        // showSingleDrugPackage.
        SearchPharmacyRequest pharmacyRequest = new SearchPharmacyRequest();
        pharmacyRequest.setNdc(selectedDrug.getNdc());

        if (!expressScript) {
            pharmacyRequest.setGenericNdc(selectedDrug.getGenericAltNdc());
        } else {
            pharmacyRequest.setGenericNdc(selectedPackage.getGenericAltNdc());
        }

        if (binding.pharmacy.liquidsLayout.getVisibility() == View.VISIBLE) {
            pharmacyRequest.setDaySupply(Integer.parseInt(binding.pharmacy.packageDaysSupply.getText().toString()));
        } else {
            // Day supply here is read from the days field.
            // buildHomeDeliveryRequest reads the days field for the same case.
            pharmacyRequest.setDaySupply(Integer.parseInt(binding.pharmacy.pillsNoOfDays.getText().toString()));
        }
        // Quantity follows the same unit rules as the home delivery request.
        pharmacyRequest.setQuantity(calculateQuantity());

        pharmacyRequest.setZipCode(binding.pharmacy.zipcode.getText().toString());
        pharmacyRequest.setMileRadius(Integer.parseInt(selectedRadius.replace(" " + getString(R.string.rx_miles), "")));
        pharmacyRequest.setPets(mailOrder);
        pharmacyRequest.setIs65OrOlder(eligibilityReq);

        return pharmacyRequest;
    }

    /**
     * Builds the request for the home delivery prices.
     */
    private HomeDeliveryRequest buildHomeDeliveryRequest() {
        // Uses the same NDC and quantity rules as the search request and adds the member's group
        // ID and the drug's brand flag.
        HomeDeliveryRequest homeDeliveryRequest = new HomeDeliveryRequest();
        homeDeliveryRequest.setNdc(selectedDrug.getNdc());
        if (!expressScript) {
            homeDeliveryRequest.setGenericNdc(selectedDrug.getGenericAltNdc());
        } else {
            homeDeliveryRequest.setGenericNdc(selectedPackage.getGenericAltNdc());
        }
        int daySupply = binding.pharmacy.liquidsLayout.getVisibility() == View.VISIBLE ? Integer.parseInt(binding.pharmacy.packageDaysSupply.getText().toString()) : Integer.parseInt(binding.pharmacy.pillsNoOfDays.getText().toString());

        homeDeliveryRequest.setHdQuantity(calculateQuantity());
        homeDeliveryRequest.setGroupId(getPreferenceStore().getMember().getGroupId());
        homeDeliveryRequest.setIsBrand(selectedDrug.getIsBrand());

        return homeDeliveryRequest;
    }

    /**
     * For pills, quantity is pills per day times days; for example 2 and 30 give 60. For GM or ML
     * it is the package count times the package size; for example 3 packages of "118.5" give
     * 355.5, and under express scripts the drug record converts the spinner label into the size.
     * Any other or missing unit returns 0. The fields read must hold integers.
     */
    private float calculateQuantity() {
        float total = 0.0f;
        if (unit != null && unit.equals("EA")) {
            total = Integer.valueOf(binding.pharmacy.pillsPerDay.getText().toString()) * Integer.valueOf(binding.pharmacy.pillsNoOfDays.getText().toString());
        } else if (unit != null && (unit.equals("GM") || unit.equals("ML"))) {
            if (expressScript) {
                total = selectedDrug.getESIPackagesize(selectedPackage.getPackagesize()) * Integer.valueOf(binding.pharmacy.noOfPackage.getText().toString());
            } else {
                total = Integer.valueOf(binding.pharmacy.noOfPackage.getText().toString()) * Float.valueOf(selectedDrug.getPackageSize());
            }

        }
        return total;
    }


    /**
     * Removes a " mg" or " ml" suffix, checking mg first, so "10 mg" gives "10". Text with
     * neither, such as "5 gm", gives an empty string, and "10mg" stays as it is because only the
     * spaced form is replaced.
     */
    private String stripUnitSuffix(String text) {
        if (text.contains("mg")) {
            return text.replace(" mg", "");
        } else if (text.contains("ml")) {
            return text.replace(" ml", "");
        }
        return "";
    }

    /**
     * Linear scan that keeps the last exact label match. With no match or an empty list it returns
     * 0, so the first size is chosen. Example: labels "5 ml", "10 ml", "5 ml" searched for "5 ml"
     * give 2.
     */
    public static int findPackageIndex(ArrayList<DrugPackageSize> arrayList, String string) {
        int position = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getPackagesize().equals(string)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Restores a saved request into the form and then searches without form validation. It runs
     * from a details callback, so selectedDrug and packageSizes already belong to the replayed
     * drug.
     */
    private void fillFromCabinetRequest() {
        this.mailOrder = cabinetRequest.isPets();
        this.eligibilityReq = cabinetRequest.is65OrOlder();

        // Restores tab styling to match the saved pets flag.
        if (mailOrder) {
            unhighlightTab(binding.pharmacy.petText, false);
            highlightTab(binding.pharmacy.peopleText, true);

        } else {
            unhighlightTab(binding.pharmacy.peopleText, true);
            highlightTab(binding.pharmacy.petText, false);
        }

        if (!packageSizes.isEmpty()) {
            // Rebuilds the spinner label from the stored stripped size. Drug type 3 adds mg and
            // any other type adds ml, so size "5" with type 2 looks for "5 ml".
            String changeUnit = cabinetRequest.getDrugType() == 3 ? "mg" : "ml";
            String search = cabinetRequest.getPackageSize() + " " + changeUnit;
            int pos = PharmacySearchActivity.findPackageIndex(packageSizes, search);
            binding.pharmacy.packageSizeSpinner.setSelection(pos);
            selectedPackage = packageSizes.get(pos);
        }

        // All four count fields are written, but the search reads only those of the visible
        // layout.
        binding.pharmacy.pillsPerDay.setText(String.valueOf(cabinetRequest.getTimesPerDay()));
        binding.pharmacy.pillsNoOfDays.setText(String.valueOf(cabinetRequest.getDaySupply()));
        binding.pharmacy.noOfPackage.setText(String.valueOf(cabinetRequest.getNoOfPackages()));
        binding.pharmacy.packageDaysSupply.setText(String.valueOf(cabinetRequest.getDayPackages()));
        binding.pharmacy.zipcode.setText(cabinetRequest.getZipCode());
        String radius = cabinetRequest.getMileRadius() + " " + getString(R.string.rx_miles);
        // ArrayAdapter.getPosition returns -1 when the rebuilt radius label is not in the list.
        int radiusPosition = radiusAdapter.getPosition(radius);
        binding.pharmacy.radiusSpinner.setSelection(radiusPosition);

        runSearch();

    }

    /**
     * Pharmacy and distance always come first. Brand name and price are added when a brand NDC
     * exists, then generic name and price when a generic NDC exists, giving two, four or six
     * options.
     */
    private ArrayList<String> buildFilterOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.rx_filter_pharmacy));
        options.add(getString(R.string.rx_filter_distance));
        if (!selectedDrugDetails.getNdc().isEmpty()) {
            options.add(getString(R.string.rx_filter_brand_name));
            options.add(getString(R.string.rx_filter_brand_price));
        }
        if (!selectedDrugDetails.getGenericAltNdc().isEmpty()) {
            options.add(getString(R.string.rx_filter_generic_name));
            options.add(getString(R.string.rx_filter_generic_price));
        }
        return options;
    }

    /**
     * Six fixed radius labels in ascending miles. The spinner and its listener both rely on this
     * order.
     */
    private ArrayList<String> buildRadiusOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add("5 " + getString(R.string.rx_miles));
        options.add("10 " + getString(R.string.rx_miles));
        options.add("20 " + getString(R.string.rx_miles));
        options.add("25 " + getString(R.string.rx_miles));
        options.add("50 " + getString(R.string.rx_miles));
        options.add("100 " + getString(R.string.rx_miles));
        return options;
    }

    /**
     * Two entries, with current location first.
     */
    private ArrayList<String> buildLocationOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.current_location));
        options.add(getString(R.string.pro_zipcode));
        return options;
    }

    /**
     * Records the picked suggestion and, when the drug name field passes validation and the device
     * is online, loads its details: by label name under express scripts, by NDC otherwise. The
     * reply arrives in showSingleDrugPackage or showDrugPackageSizes.
     */
    public void selectDrug(DrugDetails drug) {
        this.selectedDrugDetails = drug;
        selectedLabelName = drug.getLabelName();
        // The trimmed copy is what the details callbacks later write onto the detail record.
        genericAltLabelName = drug.getGenericAltLabelName().trim();
        hideKeyboard();
        if (presenter.validateDrugName(binding.pharmacy.drugName)) {

            if (isNetworkConnected()) {
                if (expressScript) {
                    presenter.loadEsiDrugDetails(getPreferenceStore().getBearerToken(), drug.getLabelName());
                } else {
                    presenter.loadDrugDetails(getPreferenceStore().getBearerToken(), drug.getNdc());
                }
            } else {
                showNoNetworkError();
            }
        }
    }

    /**
     * Autocomplete adapter whose rows come only from setDrugs. Its filter starts a server lookup
     * and publishes nothing itself.
     */
    class PharmacyDrugAdapter extends ArrayAdapter<DrugDetails> implements Filterable {
        private ArrayList<DrugDetails> drugs = new ArrayList<>();


        PharmacyDrugAdapter(Context context, int resource) {
            super(context, resource);
        }

        public void setDrugs(ArrayList<DrugDetails> drugsArrayList) {
            drugs = drugsArrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts the pushed list rather than ArrayAdapter's own storage, which stays empty.
            return drugs.size();
        }

        @Override
        public DrugDetails getItem(int position) {
            return drugs.get(position);
        }

        @Override
        public Filter getFilter() {
            // A new Filter is created on each call. performFiltering runs on the filter's worker
            // thread and returns empty results, so publishResults has nothing to apply.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Suggestions arrive later through showDrugSearchResults
                    if (constraint != null && isNetworkConnected()) {
                        presenter.searchDrugNames(getPreferenceStore().getBearerToken(), constraint.toString());
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                }
            };
            return filter;
        }
    }

    /**
     * Strokes the button with brandTextColor and fills it with the branded bottom-bar selected
     * colour. brandTextColor must already be set, as showHomeDeliveryPrices does just before
     * calling this.
     */
    public void setBrandingColorForHD(View viewTag) {
        if (appManager6.getBranding() != null) {

            Drawable unwrappedDrawable = viewTag.getBackground();
            if (unwrappedDrawable instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) unwrappedDrawable;
                drawable.setStroke(4, Color.parseColor(brandTextColor));
                drawable.setColor(appManager6.getColorFor(AppManager.BrandingElements.APP_BOTTOM_BAR_SELECTED_ITEM));
            }

        }
    }
}
