/*
 * Result listener: onSuccess takes a ProviderSearchResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.ProviderSearchResponse;

public interface MessageHeaderCallback {
    void onSuccess(ProviderSearchResponse response);

    void onError(Throwable throwable);
}
