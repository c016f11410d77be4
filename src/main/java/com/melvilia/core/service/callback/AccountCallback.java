/*
 * Result listener: onSuccess takes a PaymentInformationResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.PaymentInformationResponse;

public interface AccountCallback {
    void onSuccess(PaymentInformationResponse response);

    void onError(Throwable throwable);
}
