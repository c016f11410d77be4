/*
 * Result listener: onSuccess takes a DrugDetailsListResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.DrugDetailsListResponse;

public interface SearchCallback {
    void onSuccess(DrugDetailsListResponse response);

    void onError(Throwable throwable);
}
