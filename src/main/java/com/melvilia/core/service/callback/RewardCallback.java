/*
 * Result listener: onSuccess takes a PharmacyResultsResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.PharmacyResultsResponse;

public interface RewardCallback {

    void onSuccess(PharmacyResultsResponse response);

    void onError(Throwable throwable);
}
