/*
 * Result listener: onSuccess takes a ProviderDetailsListResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.ProviderDetailsListResponse;

public interface BenefitDetailsCallback {
    void onSuccess(ProviderDetailsListResponse response);

    void onError(Throwable throwable);
}
