package com.melvilia.mybenefitswork.ui.providersearch.search;

import com.melvilia.core.webservice.request.ProviderSearchRequest;

/**
 * Callbacks from the filter windows to the screen that runs provider searches
 * (ProviderSearchActivity implements them).
 */
public interface ProviderSearchListener {
    void onPillWindowClosed(String pillName);

    void onFilterApplied(ProviderSearchRequest request, String pillName, String selectedValue);

    void onSearchRequestUpdated(ProviderSearchRequest request);

    void onToggleChanged(boolean checked);
}
