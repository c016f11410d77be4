/*
 * Shows pharmacy price results for one drug search described by the launching Intent, plus an
 * optional home delivery offer and an eligibility disclaimer. onCreate binds the views and reads
 * the extras into fields. setUpViews then starts the search on one of two presenters, chosen by
 * the isExpressScript extra, and wires the list, the sort spinner and the order button. The
 * presenters answer through the PharmacySearchView methods: showProviders fills the list and
 * refreshes the disclaimer, and showHomeDeliveryUrl fills the home delivery panel and stores the
 * URL the order button opens. Text on branded panels is black or white depending on the branding
 * colour's luminance.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.model.oldPBM.OldPBMDrugAttestation;
import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.PharmacySearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.AlwaysSelectableSpinner;

import java.util.ArrayList;

public class OldPBMPharmacyListActivity extends BaseActivity implements PharmacyListAdapter.ProviderClickListener, PharmacySearchView {
	 private static final String TAG2 =
	            OldPBMPharmacyListActivity.class.getSimpleName();
	PharmacyListAdapter pharmacyAdapter;
	PharmacyPricePresenter drugSearchPresenter;
	DrugPriceSearchPresenter expressScriptsPresenter;
	@BindView(R.id.pharmacy_list)
	RecyclerView pharmacyList;
	@BindView(R.id.pharmacy_filter)
	AlwaysSelectableSpinner pharmacyFilter;
	@BindView(R.id.no_pharmacy_found)
	TextView noPharmacyFound;
	@BindView(R.id.hd_layout)  LinearLayout homeDeliveryLayout;
	@BindView(R.id.hd_price_value) TextView homeDeliveryPrice;
	@BindView(R.id.hd_order_now)  TextView hdOrderNowBtn;
	@BindView(R.id.generic_asterisk) TextView genericAsterisk;
	@BindView(R.id.hd_price_description)  TextView hdPriceDescription;
	@BindView(R.id.home_delivery_lay) LinearLayout homeDeliveryBgColor;
	@BindView(R.id.hd_home_img)  ImageView hdHomeImg;
	/**
	 * Replaced by each showProviders call with the list the presenter returned.
	 */
	private ArrayList<ProviderDetails> providers = new ArrayList<ProviderDetails>();
	private int daySupply;
	private float quantity;
	private OldPBMDrugDetails drugDetails;
	private PharmacySearchRequest searchRequest;
	private boolean isPetAvailable;
	private boolean isExpressScript;
	@BindView(R.id.eligibility_disclaimer_layout)
	LinearLayout eligibilityLayout;
	@BindView(R.id.eligibility_disclaimer_lay)
	LinearLayout eligibilityBgLayout;
	@BindView(R.id.eligibility_disclaimer_header)
	TextView eligibilityHeader;
	@BindView(R.id.eligibility_disclaimer_sub_header)
	TextView eligibilitySubHeader;
	private boolean isAttestationAvailable;
	private DrugPackageSize drugPackageSize;
	private String orderUrl;
	private AppManager appManager;
	/**
	 * Text colour chosen by the latest branding step, as a hex string. setBrandingColor reads it,
	 * so it has to be set before that call.
	 */
	private String brandingColor;
	private OldPBMDrugAttestation drugAttestation;
	
	/**
	 * Must run after onCreate has read the extras, since it passes them to the presenter. A null
	 * searchRequest starts no search, and without a network only the no-network error is shown.
	 * The list, spinner and button are wired in every case.
	 */
	private void setUpViews() {
		drugSearchPresenter = new PharmacyPricePresenter(this);
		expressScriptsPresenter = new DrugPriceSearchPresenter(this);
		if(isNetworkConnected()) {
			if (searchRequest != null) {
				// get data from server
				showProgress();
				// Only the Express Scripts path logs an analytics event, labelled People or Pets
				// according to isPetAvailable.
				if (isExpressScript) {
					expressScriptsPresenter.search(searchRequest, daySupply, quantity, drugDetails, isPetAvailable, drugPackageSize);
					MyBenefitsApplication.getInstance().trackEvent("Express_Scripts",
							String.format("%s", !isPetAvailable ? "People" : "Pets"),
							"express_scripts_drug_type");
				} else {
					drugSearchPresenter.search(searchRequest, daySupply, quantity, drugDetails, isPetAvailable, drugPackageSize);
				}
			}
		} else {
			showNoNetworkError();
		}

		pharmacyList.setLayoutManager(new LinearLayoutManager(this));
		pharmacyAdapter = new PharmacyListAdapter(this, this);
		// Starts with an empty list so the view has an adapter before results arrive;
		// showProviders fills it later.
		pharmacyAdapter.setProviders(new ArrayList<ProviderDetails>());

		pharmacyList.setAdapter(pharmacyAdapter);
		pharmacyFilter.setSelectionChangeListener(new AlwaysSelectableSpinner.OnSelectionChangeListener() {

			@Override
			public void onSelectionChanged(int position) {
				// Position 0 carries no sort order
				if (position == 0) {
					return;
				}
				// Spinner positions are offset by one from the enum: position 1 sorts by Price, 2
				// by Distance and 3 by Name. Reordering Order therefore changes what each spinner
				// entry does.
				pharmacyAdapter.sortBy(OldPBMPharmacyListComparator.Order.values()[position - 1]);

			}
		});
		hdOrderNowBtn.setOnClickListener(view -> {
			onOrderNowClicked(view);
		});
	}
	
	/**
	 * Opens orderUrl through whatever handles ACTION_VIEW. The URL is only set once
	 * showHomeDeliveryUrl has run.
	 */
	private void onOrderNowClicked(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(orderUrl));
		startActivity(intent);
		MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", "order_now", "home_delivery");
	}

	@Override
	public void showError(String errorMsg) {
		showAlertDialog(errorMsg);
	}

	@Override
	public void showProviders(ArrayList<ProviderDetails> providers) {
		this.providers = providers;
		if (providers.size() > 0) {
			pharmacyAdapter.setProviders(providers);
			pharmacyAdapter.notifyDataSetChanged();
			pharmacyList.setVisibility(View.VISIBLE);
			noPharmacyFound.setVisibility(View.GONE);
		} else {
			pharmacyList.setVisibility(View.GONE);
			noPharmacyFound.setVisibility(View.VISIBLE);
		}
		// Checking for animal drug
		if (!isPetAvailable) {
			// For pet searches the disclaimer views are left untouched.
			updateEligibilityDisclaimer(this.providers);
		}
	}

	@Override
	public void onItemClick(ProviderDetails details, int position) {

	}

	/**
	 * Decides the disclaimer from three inputs: the isAttestationAvailable extra, the attestation
	 * object and the drug's eligibility-requirement flag. Without the extra the panel is hidden.
	 * With the extra but a null attestation, the panel is shown with its texts unchanged. If
	 * eligibility is required and no pharmacy came back, the panel uses color_2 and the
	 * attestation's error header, or the not-available string when that header is null. Every
	 * other case gets the branded header and message.
	 */
	private void updateEligibilityDisclaimer(ArrayList<ProviderDetails> providers) {
		boolean eligibilityReqCovered = drugDetails.isDrugEligibilityReq();
		if (isAttestationAvailable) {
			eligibilityLayout.setVisibility(View.VISIBLE);
			if(drugAttestation!= null) {
				if (eligibilityReqCovered) {
					if (providers.isEmpty()) {
						eligibilityBgLayout.setBackgroundColor(getResources().getColor(R.color.color_2));
						if (drugAttestation.getEligibilityReqErrorHeader() != null) {
							eligibilityHeader.setText(drugAttestation.getEligibilityReqErrorHeader());
						} else {
							eligibilityHeader.setText(getString(R.string.drug_attest_not_available));
						}
						eligibilitySubHeader.setText(drugAttestation.getEligibilityReqErrorMessage());
					} else {
						applyEligibilityBranding();
					}
				} else {
					applyEligibilityBranding();
				}
			}
		} else {
			eligibilityLayout.setVisibility(View.GONE);
		}




	}

	/**
	 * Paints the panel in the top bar branding colour and picks readable text: a colour with
	 * luminance under 0.5 gets white text, any other gets black. For example, a pure black top bar
	 * has luminance 0 and gives "#FFFFFF".
	 */
	private void applyEligibilityBranding() {
		eligibilityBgLayout.setBackgroundColor(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR));
		brandingColor = isDarkColor(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR)) ? "#FFFFFF" : "#000000";
		eligibilityHeader.setTextColor(Color.parseColor(brandingColor));
		eligibilitySubHeader.setTextColor(Color.parseColor(brandingColor));
		eligibilityHeader.setText(drugAttestation.getEligibilityReqHeader());
		eligibilitySubHeader.setText(drugAttestation.getEligibilityReqMessage());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_pharmacy_list);
		ButterKnife.bind(this);
		setupBackToolbar();

		setToolbarTitle(getString(R.string.prescription_results));
		appManager = AppManager.getInstance();

		getIntent().getStringExtra("BenefitCode");
		getIntent().getStringExtra("zipCode");
		getIntent().getStringExtra("radius");
		// Missing numeric extras default to 0. Missing boolean extras default to false, which
		// selects the non-Express Scripts presenter and hides the disclaimer.
		daySupply = getIntent().getIntExtra("daySupply", 0);
		quantity = getIntent().getFloatExtra("quantity", 0);
		searchRequest = (PharmacySearchRequest) getIntent().getSerializableExtra("searchRequest");
		drugDetails = (OldPBMDrugDetails) getIntent().getSerializableExtra("drugDetails");
		isPetAvailable = getIntent().getBooleanExtra("isPetAvailable", false);
		isExpressScript = getIntent().getBooleanExtra("isExpressScript", false);
		isAttestationAvailable = getIntent().getBooleanExtra("isAttestationAvailable", false);
		drugPackageSize = (DrugPackageSize) getIntent().getSerializableExtra("drugPackageSize");
		drugAttestation = (OldPBMDrugAttestation) getIntent().getSerializableExtra("drugAttestation");
		setUpViews();
	}
	
	public boolean isDarkColor(int color) {
	   // Luminance runs from 0 to 1, so a mid grey such as #808080, with luminance about 0.22,
	   // counts as dark.
	   return ColorUtils.calculateLuminance(color) < 0.5;
	}

	/**
	 * Gives the view a 2-pixel outline in brandingColor when its background is a GradientDrawable;
	 * any other background is left as it is.
	 */
	public void setBrandingColor(View view) {
	    if (appManager.getBranding() != null) {
	        Drawable background = view.getBackground();
	        if (background instanceof GradientDrawable) {
	            ((GradientDrawable) background).setStroke(2, Color.parseColor(brandingColor));
	        }
	    }
	}

	@Override
	public void showHomeDeliveryUrl(String price, String orderUrl, boolean isGenericDrug) {
		// The panel becomes visible on every call. Branded colours apply only when branding is
		// present; otherwise the layout's own colours stay.
		homeDeliveryLayout.setVisibility(View.VISIBLE);
		if (appManager.getBranding() != null) {
			homeDeliveryBgColor.setBackgroundColor(appManager.getBranding().getSecondaryColor());
			brandingColor = isDarkColor(appManager.getBranding().getSecondaryColor()) ? "#FFFFFF" : "#000000";
			hdHomeImg.setColorFilter(Color.parseColor(brandingColor));
			homeDeliveryPrice.setTextColor(Color.parseColor(brandingColor));
			hdPriceDescription.setTextColor(Color.parseColor(brandingColor));
			genericAsterisk.setTextColor(Color.parseColor(brandingColor));
	        hdOrderNowBtn.setTextColor(Color.parseColor(brandingColor));
	        setBrandingColor(hdOrderNowBtn);
		}
		// A generic drug gets a trailing "*" after the formatted price and shows the asterisk
		// note. A non-generic drug hides the note.
		if (isGenericDrug) {
	        genericAsterisk.setVisibility(View.VISIBLE);
	        price = String.format(getString(R.string.homedelivery_price), price) + "*";
	        homeDeliveryPrice.setText(price + "");
        } else {
            genericAsterisk.setVisibility(View.GONE);
	        price = String.format(getString(R.string.homedelivery_price), price);
	        homeDeliveryPrice.setText(price + "");
        }
		// The description template is always filled with the fixed text "90".
		String priceDescription = String.format(getString(R.string.homedelivery_description), String.valueOf(90));
        hdPriceDescription.setText(priceDescription + "");
		this.orderUrl = orderUrl;
	}

	@Override
	public void onAddressClick(ProviderDetails details, int position) {
		// Any failure while building the navigation URI or starting the maps app, such as that app
		// not being installed, is caught and only logged.
		try {
			String routeUri = AndroidUtils.buildAddressNavigationUri(details);
			Uri mapsUri = Uri.parse(routeUri);

			Intent mapsIntent = new Intent(Intent.ACTION_VIEW, mapsUri);
			mapsIntent.setPackage(getString(R.string.google_maps_package_name));
			startActivity(mapsIntent);
			MyBenefitsApplication.getInstance().trackEvent("Search",
					String.format("Pharmacy_Directions_%s",details.getProviderName()),"pharmacy_locate");
		} catch(Exception e) {
			LogUtils.logInfo(TAG2,e.getMessage());
		}
	}
}
