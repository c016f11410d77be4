/*
 * Result listener: onSuccess takes a PharmacySearchResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.PharmacySearchResponse;

public interface CoverageCallback {
    void onSuccess(PharmacySearchResponse response);

    void onError(Throwable throwable);
}
