/*
 * Result listener: onSuccess takes a BenefitSpecialityListResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.BenefitSpecialityListResponse;

public interface EligibilityCallback {
    void onSuccess(BenefitSpecialityListResponse response);

    void onError(Throwable throwable);
}
