/*
 * Result listener: onSuccess receives a DrugDetailsResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.DrugDetailsResponse;

public interface VisitCallback {
    void onSuccess(DrugDetailsResponse response);

    void onError(Throwable throwable);
}
