/*
 * Result listener: onSuccess receives a FlagResponse, onError receives the failure as a Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.FlagResponse;

public interface LabCallback {
    void onSuccess(FlagResponse response);

    void onError(Throwable throwable);
}
