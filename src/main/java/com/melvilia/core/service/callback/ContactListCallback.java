/*
 * Result listener: onSuccess receives a StateListResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.StateListResponse;

public interface ContactListCallback {
    void onSuccess(StateListResponse response);

    void onError(Throwable throwable);
}
