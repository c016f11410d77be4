/*
 * Result listener: onSuccess receives a DependentResponse, onError receives the Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.DependentResponse;

public interface AccountDetailsCallback {
    void onSuccess(DependentResponse response);

    void onError(Throwable throwable);
}
