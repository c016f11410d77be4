/*
 * Result listener: onSuccess receives a NoDataResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.NoDataResponse;

public interface PrescriptionCallback {
    void onSuccess(NoDataResponse response);

    void onError(Throwable throwable);
}
