/*
 * Result listener: onSuccess receives a BenefitDetailsResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.BenefitDetailsResponse;

public interface ClaimCallback {
    void onSuccess(BenefitDetailsResponse response);

    void onError(Throwable throwable);
}
