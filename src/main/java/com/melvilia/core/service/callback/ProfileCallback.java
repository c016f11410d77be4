/*
 * Result listener: onSuccess receives a PaymentNonceResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.PaymentNonceResponse;

public interface ProfileCallback {
    void onSuccess(PaymentNonceResponse response);

    void onError(Throwable throwable);
}
