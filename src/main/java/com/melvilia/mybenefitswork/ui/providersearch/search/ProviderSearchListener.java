package com.melvilia.mybenefitswork.ui.providersearch.search;

import com.melvilia.core.webservice.request.ProviderSearchRequest;

/**
 * Callbacks from the search UI to whatever runs provider searches.
 */
public interface ProviderSearchListener {
    void onSearchWithRequest(ProviderSearchRequest request);

    void onSearch(ProviderSearchRequest request, String s, String s1);

    void onSearchTextChanged(String text);
}
