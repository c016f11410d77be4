/*
 * Result listener: onSuccess receives a ProfileResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.ProfileResponse;

public interface ProviderCallback {

    void onSuccess(ProfileResponse response);

    void onError(Throwable throwable);
}
