/*
 * Result listener: onSuccess takes a HomeDeliveryResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.HomeDeliveryResponse;

public interface ClinicCallback {
    void onSuccess(HomeDeliveryResponse response);

    void onError(Throwable throwable);
}
