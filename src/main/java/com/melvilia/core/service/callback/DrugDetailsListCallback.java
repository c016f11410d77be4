/*
 * Result listener: onSuccess takes an ArrayList of OldPBMDrugDetails, onError takes the failure as
 * a Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;

import java.util.ArrayList;

public interface DrugDetailsListCallback {
    void onSuccess(ArrayList<OldPBMDrugDetails> response);

    void onError(Throwable throwable);
}
