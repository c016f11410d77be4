/*
 * Shows the member's benefits as a three-column grid of tiles and opens provider search for the
 * tapped one. onCreate builds the grid and its adapter, creates a BenefitsPresenter with this
 * activity as its view, shows progress and asks the presenter to load benefits for the stored
 * member id. The presenter answers through showBenefits, showError or showFutureMemberMessage. A
 * tap resets the saved search filters in the preference store, then starts ProviderSearchActivity
 * with the benefit's code, name and the whole list.
 */
package com.melvilia.mybenefitswork.ui.providersearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.benefits.BenefitsPresenter;
import com.melvilia.core.benefits.BenefitsView;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.BillingEffectiveDialogFragment;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;

import java.util.ArrayList;

public class BenefitListActivity extends BaseActivity implements BenefitsView, BenefitListAdapter.BenefitSelectionListener {

    @BindView(R.id.benefit_list)
    RecyclerView benefitList;

    private BenefitListAdapter adapter;

    private BenefitsPresenter presenter;

    /**
     * Last list delivered by showBenefits, kept so it can go to the search screen; it stays null
     * until the presenter delivers, and the adapter shows no tiles before then.
     */
    private ArrayList<Benefit> benefits;

    /**
     * Puts every provider-search filter back to its starting state: most become empty strings,
     * location and radius get fixed key values, and the radius position returns to index 0.
     */
    private void resetSearchFilters(){
        getPreferenceStore().setProviderNameValue("");
        getPreferenceStore().setProviderCityValue("");
        getPreferenceStore().setProviderStateValue("");
        getPreferenceStore().setGenderFilter("");
        getPreferenceStore().setLanguageFilter("");
        getPreferenceStore().setAddressFilter("");
        getPreferenceStore().setNetworkFilter("");
        getPreferenceStore().setSpecialty("");
        getPreferenceStore().setLocationStateValue("current_zipCode");
        getPreferenceStore().setRadiusStateValue("search_radius");
        getPreferenceStore().setSearchRadiusPosition(0);
        getPreferenceStore().setLocationFilter("");
        getPreferenceStore().setProviderTypeFilter("");
        getPreferenceStore().setHospitalFilter("");
    }

    private void setupBenefitList() {
        benefitList.setLayoutManager(new GridLayoutManager(this, 3));
        // The activity is both the context and the selection listener, so tile taps arrive in
        // onBenefitSelected.
        adapter = new BenefitListAdapter(this, this);
        benefitList.setAdapter(adapter);
    }

    @Override
    public void showError(String message) {
        showAlertDialog(message);
    }

    @Override
    public void showFutureMemberMessage() {
        // Shows the effective-date dialog, hides the grid and logs a pre-registration view;
        // closing the dialog moves to HomeActivity with a fade.
        BillingEffectiveDialogFragment dialogFragment = BillingEffectiveDialogFragment.getInstance();
        dialogFragment.setListener(new BillingEffectiveDialogFragment.EffectiveDateListener() {
            @Override
            public void onClosed(String effectiveDate) {
                launchActivity(HomeActivity.class, ActivityTransitions.makeFadeAnimationBundle(getApplicationContext()));
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "DialogTag");
        benefitList.setVisibility(View.GONE);
        MyBenefitsApplication.getInstance().trackEvent("Pre-Registration",
                String.format("%s", BenefitListActivity.class.getSimpleName()),
                "view_pre_registration");
    }

    @Override
    public void showBenefits(ArrayList<Benefit> benefits) {
        // The adapter holds the same list reference, and notifyDataSetChanged redraws every tile
        // because the whole list may differ from what was shown.
        this.benefits = benefits;
        adapter.setBenefits(benefits);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_list);
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.activity_provider_search));
        setupBenefitList();
        // The presenter needs this view before loading; showProgress runs first, and the member id
        // comes from the stored member, which must already be present.
        presenter = new BenefitsPresenter(this);
        showProgress();
        presenter.loadBenefits(getPreferenceStore().getMember().getMemberId());
    }

    @Override
    public void onBenefitSelected(Benefit benefit) {
        // Filters from any earlier search are cleared first so the new search starts from
        // defaults.
        resetSearchFilters();
        Intent searchIntent = new Intent(this, ProviderSearchActivity.class);
        searchIntent.putExtra("BenefitCode", benefit.getBenefitCode());
        searchIntent.putExtra("BenefitName", benefit.getName());
        // The whole benefit list travels with the intent, not only the chosen one.
        searchIntent.putExtra("BenefitList", this.benefits);
        startActivity(searchIntent, ActivityTransitions.makeFadeAnimationBundle(this));
        // The event label joins name and code with an underscore, for example "Dental_D01".
        MyBenefitsApplication.getInstance().trackEvent("Search",
                String.format("%s_%s", benefit.getName(), benefit.getBenefitCode()),
                "provider_search_category_selection");
    }
}
