/*
 * Result listener: onSuccess receives a DependentListResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.DependentListResponse;

public interface MessageCallback {
    void onSuccess(DependentListResponse response);

    void onError(Throwable throwable);
}
