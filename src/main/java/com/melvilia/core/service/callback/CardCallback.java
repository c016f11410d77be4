/*
 * Result listener: onSuccess receives a StringDataResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.StringDataResponse;

public interface CardCallback {
    void onSuccess(StringDataResponse response);

    void onError(Throwable throwable);
}
