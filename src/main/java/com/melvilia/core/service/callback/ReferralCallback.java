/*
 * Result listener: onSuccess receives a RatingResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.RatingResponse;

public interface ReferralCallback {
    void onSuccess(RatingResponse response);

    void onError(Throwable throwable);
}
