/*
 * Result listener: onSuccess receives a BooleanResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.BooleanResponse;

public interface RatingCallback {
    void onSuccess(BooleanResponse response);

    void onError(Throwable throwable);
}
