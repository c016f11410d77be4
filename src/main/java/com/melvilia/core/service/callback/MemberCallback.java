/*
 * Result listener: onSuccess receives a DashboardResponse, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.DashboardResponse;

public interface MemberCallback {
    void onSuccess(DashboardResponse response);

    void onError(Throwable throwable);
}
