/*
 * Result listener: onSuccess takes a NotificationListResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.NotificationListResponse;

public interface SavedVisitCallback {
    void onSuccess(NotificationListResponse response);

    void onError(Throwable throwable);
}
