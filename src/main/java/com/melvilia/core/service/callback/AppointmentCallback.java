/*
 * Result listener: onSuccess takes a MyInsuranceFlexCardListResponse, onError takes the failure as
 * a Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.MyInsuranceFlexCardListResponse;

public interface AppointmentCallback {
    void onSuccess(MyInsuranceFlexCardListResponse response);

    void onError(Throwable throwable);
}
