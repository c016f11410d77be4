/*
 * Result listener: onSuccess receives a SimpleResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.SimpleResponse;

public interface ClaimsListCallback {
    void onSuccess(SimpleResponse response);

    void onError(Throwable throwable);
}
