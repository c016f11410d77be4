/*
 * Result listener: onSuccess takes a BenefitCollectionResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.BenefitCollectionResponse;

public interface DependentCallback {
    void onSuccess(BenefitCollectionResponse response);

    void onError(Throwable throwable);
}
