/*
 * Shows the member's favorite providers in a three-column grid, with an empty-state text and an
 * edit toggle for removing entries. A LocationHelper first resolves the device location, and its
 * callback triggers loadFavorites. That method sends the coordinates and bearer token through
 * FavoriteProvidersPresenter, and onResume loads again. The presenter answers through
 * showProviders, showError or onFavoriteRemoved. The providers list is the same object handed to
 * the adapter, so removals in the adapter also change the list this activity passes to
 * ProviderSearchActivity. Permission and settings results are forwarded to the LocationHelper so
 * it can continue or give up.
 */
package com.melvilia.mybenefitswork.ui.more.favoriteproviders;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.GetFavoriteProvidersRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.BillingEffectiveDialogFragment;
import com.melvilia.mybenefitswork.location.LocationHelper;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;

import java.util.ArrayList;

public class FavoriteProvidersActivity extends BaseActivity implements
        FavoriteProvidersAdapter.ProviderClickListener, FavoriteProvidersView {
    @BindView(R.id.provider_list)
    RecyclerView providerListView;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.edit_favorites)
    TextView editFavorites;
    private LocationHelper locationTracker;
    private ArrayList<ProviderDetails> providers = new ArrayList<>();
    private FavoriteProvidersAdapter adapter;
    private FavoriteProvidersPresenter presenter;
    /**
     * Position of the entry whose removal is in flight; onFavoriteRemoved removes this index from
     * the adapter once the server confirms.
     */
    private int selectedPosition;
    /**
     * Last non-null location fix; while it stays null, requests fall back to zero coordinates.
     */
    private Location lastLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_providers);
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitleRes(R.string.favorite_providers);
        setupProviderList();
        // The presenter is created before setupLocation because the location callback calls
        // loadFavorites, which needs it.
        presenter = new FavoriteProvidersPresenter(this);
        setupLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void setupLocation() {
        locationTracker = new LocationHelper(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                // A null location keeps the previous fix, but favorites are still loaded, so a
                // failed lookup does not block the list.
                if (location != null) {
                    lastLocation = location;
                }
                loadFavorites();
            }

            @Override
            public boolean shouldShowRationale() {
                return false;
            }
        });
        locationTracker.requestLocation();
    }

    private void setupProviderList() {
        providerListView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FavoriteProvidersAdapter(this, this);
        adapter.setProviders(providers);
        providerListView.setAdapter(adapter);
        // Future members get the pre-registration dialog, which also hides the list, the empty
        // text and the edit toggle.
        if (AppManager.getInstance().getMember() != null && AppManager.getInstance().getMember().isFutureMember()) {
            showPreRegistration();
        }
    }

    private void loadFavorites() {

        // Without a connection no request is made and only the no-network error is shown.
        if (isNetworkConnected()) {
            showProgress();
            GetFavoriteProvidersRequest request = new GetFavoriteProvidersRequest();
            if (lastLocation != null) {
                request.setLatitude(String.valueOf(lastLocation.getLatitude()));
                request.setLongitude(String.valueOf(lastLocation.getLongitude()));
            } else {
                // With no fix yet, latitude and longitude are both sent as the string "0".
                request.setLatitude(String.valueOf(0));
                request.setLongitude(String.valueOf(0));
            }
            // The bearer token serves as the presenter's session argument; the progress shown
            // above is hidden by the presenter's callbacks.
            presenter.loadFavorites(request, getPreferenceStore().getBearerToken());
        } else {
            showNoNetworkError();
        }
    }

    /**
     * Pushes the current providers into the adapter, then sets visibility: a null or empty list
     * shows only emptyText, otherwise the grid and edit toggle show and emptyText hides.
     */
    private void updateViews() {
        if (adapter != null) {
            adapter.setProviders(providers);
            adapter.notifyDataSetChanged();
        }

        if (providers == null || providers.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            providerListView.setVisibility(View.GONE);
            editFavorites.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            providerListView.setVisibility(View.VISIBLE);
            editFavorites.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onRemoveFavorite(ProviderDetails provider, int position) {
        // Remembered here because the presenter's success callback carries no position.
        selectedPosition = position;
        showProgress();
        presenter.removeFavorite(provider.getUniqueId(), getPreferenceStore().getBearerToken());
    }

    @Override
    public void showProviders(ArrayList<ProviderDetails> providers) {
        // Replaces the list reference rather than filling the old list, so the adapter receives
        // this new list in updateViews.
        this.providers = providers;
        updateViews();
    }

    @Override
    public void showError(String errorMessage) {
        showAlertDialog(errorMessage);
    }

    public void showPreRegistration() {
        BillingEffectiveDialogFragment billingEffectiveDialog = BillingEffectiveDialogFragment.getInstance();
        billingEffectiveDialog.setListener(new BillingEffectiveDialogFragment.EffectiveDateListener() {
            @Override
            public void onClosed(String effectiveDate) {
                hideKeyboard();
                // Closing the effective-date dialog sends the member to HomeActivity with a fade
                // transition, then checks the session timeout.
                launchActivity(HomeActivity.class, ActivityTransitions.makeFadeAnimationBundle(FavoriteProvidersActivity.this));
                checkSessionTimeout();
            }
        });
        billingEffectiveDialog.show(getSupportFragmentManager(), "DialogTag");

        emptyText.setVisibility(View.GONE);
        providerListView.setVisibility(View.GONE);
        editFavorites.setVisibility(View.GONE);

        MyBenefitsApplication.getInstance().trackEvent("Pre-Registration", String.format("%s", "Favourite Provider"), "view_pre_registration");
    }


    @Override
    public void onProviderClick(ProviderDetails provider, int position) {
        // In edit mode a tap on a tile does nothing here, so only the remove button acts.
        if (adapter != null && !adapter.isEditMode()) {
            Intent searchIntent = new Intent(this, ProviderSearchActivity.class);
            searchIntent.putExtra("BenefitCode", "");
            // The whole favorites list goes along with the tapped index under SelectedPosition,
            // with an empty BenefitCode.
            searchIntent.putExtra("ProviderList", providers);
            searchIntent.putExtra("SelectedPosition", position);
            searchIntent.putExtra("IsFromDashboard", true);
            searchIntent.putExtra("IsPageFrom", "favorite");
            searchIntent.putExtra("BenefitName", provider.getBenefitName());
            startActivity(searchIntent, ActivityTransitions.makeFadeAnimationBundle(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101: result of the location settings request
        if (requestCode == 101) {
            if (locationTracker != null) {
                if (resultCode == RESULT_OK) {
                    locationTracker.onSettingsResolved();
                } else {
                    locationTracker.onSettingsDeclined();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as a denial.
        boolean didUserGiveLocationPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        // 100: result of the location permission request
        if (requestCode == 100) {
            if (locationTracker != null) {
                if (didUserGiveLocationPermission) {
                    locationTracker.onPermissionGranted();
                } else {
                    locationTracker.onPermissionDenied();
                }
            }
        }
    }

    /**
     * Handler for the edit toggle: it flips the adapter's edit mode, redraws all tiles so the
     * remove buttons show or hide, and swaps the label between done and edit.
     */
    public void onEditProviderClick(View view) {
        adapter.toggleEditMode();
        adapter.notifyDataSetChanged();
        if (adapter.isEditMode()) {
            editFavorites.setText(getString(R.string.favorites_edit_done));
        } else {
            editFavorites.setText(getString(R.string.edit_favorites));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favorites are requested on every resume as well as from the location callback, so
        // returning to this screen refreshes the list.
        loadFavorites();
    }

    @Override
    public void onFavoriteRemoved() {
        // Removes the remembered position from the adapter's list, which is also this activity's
        // providers list, and animates the removal.
        adapter.removeItem(selectedPosition);
    }
}
