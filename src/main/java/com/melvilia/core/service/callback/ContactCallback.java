/*
 * Result listener: onSuccess takes a SearchDentalProcedureResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.SearchDentalProcedureResponse;

public interface ContactCallback {
    void onSuccess(SearchDentalProcedureResponse response);

    void onError(Throwable throwable);
}
