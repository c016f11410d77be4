/*
 * Result listener: onSuccess takes a single EsiDrugPriceResponse, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.EsiDrugPriceResponse;

public interface ExpressScriptsCallback {
    void onSuccess(EsiDrugPriceResponse response);

    void onError(Throwable throwable);
}
