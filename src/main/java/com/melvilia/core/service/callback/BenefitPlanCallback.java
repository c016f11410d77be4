/*
 * Result listener: onSuccess receives a BaseResponse, onError receives the failure as a Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.BaseResponse;

public interface BenefitPlanCallback {
    void onSuccess(BaseResponse response);

    void onError(Throwable throwable);
}
