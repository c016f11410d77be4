/*
 * Result listener: onSuccess takes a MembershipRenewalInfoResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.MembershipRenewalInfoResponse;

public interface ProviderDetailCallback {
    void onSuccess(MembershipRenewalInfoResponse response);

    void onError(Throwable throwable);
}
