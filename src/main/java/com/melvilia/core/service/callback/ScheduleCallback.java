/*
 * Result listener: onSuccess takes a DrugAttestationResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.DrugAttestationResponse;

public interface ScheduleCallback {

    void onSuccess(DrugAttestationResponse response);

    void onError(Throwable throwable);
}
