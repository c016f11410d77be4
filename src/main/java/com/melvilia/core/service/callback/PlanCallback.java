/*
 * Result listener: onSuccess receives a GenericResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.GenericResponse;

public interface PlanCallback {
    void onSuccess(GenericResponse response);

    void onError(Throwable throwable);
}
