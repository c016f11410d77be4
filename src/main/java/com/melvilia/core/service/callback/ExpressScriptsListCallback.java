/*
 * Result listener: onSuccess takes an ArrayList of EsiDrugPriceResponse objects, onError takes the
 * failure as a Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.EsiDrugPriceResponse;

import java.util.ArrayList;

public interface ExpressScriptsListCallback {
    void onSuccess(ArrayList<EsiDrugPriceResponse> response);

    void onError(Throwable throwable);
}
