/*
 * Result listener: onSuccess takes a PharmacyPriceListResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.PharmacyPriceListResponse;

public interface DrugPriceCallback {
    void onSuccess(PharmacyPriceListResponse response);

    void onError(Throwable throwable);
}
