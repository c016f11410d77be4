/*
 * Lists the calls a provider search screen implements on top of BaseView: loading state, showing
 * or appending provider lists, errors, search filters, specialities, map visibility, map marker
 * clustering, provider selection and a cluster zoom callback.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import com.google.maps.android.clustering.ClusterManager;
import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.BenefitSpeciality;
import com.melvilia.core.model.ProviderDetails;

import java.util.ArrayList;

public interface ProviderSearchView extends BaseView {
    void setLoading(boolean loading);
    void showProviders(ArrayList<ProviderDetails> providers);
    void showError(String message);
    /**
     * Takes the selected benefit pill value, the window-available flag and the names of the pills
     * to show.
     */
    void showSearchFilters(String benefitPillValue, boolean windowAvailable, ArrayList<String> pillList);
    void setMapVisible(boolean visible);
    int getResultCount();
    void hideLoading();
    /**
     * Supplies a ClusterManager for the given GoogleMap that groups ProviderDetails markers.
     */
    ClusterManager<ProviderDetails> getClusterManager(com.google.android.gms.maps.GoogleMap map);
    void addProviders(ArrayList<ProviderDetails> providers);
    void showSpecialities(ArrayList<BenefitSpeciality> items);
    void onProviderSelected(ProviderDetails provider, int position);
    void showProviderList(ArrayList<ProviderDetails> providers);
    void onClusterZoom();
}
