/*
 * Delivers a list of OldPBMDrugDetails to onSuccess, or a Throwable to onFailure.
 */
package com.melvilia.core.oldpbm.callback;

import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;

import java.util.ArrayList;

public interface OldPBMDrugDetailsListCallback {

    void onSuccess(ArrayList<OldPBMDrugDetails> oldPBMDrugDetailsList);

    void onFailure(Throwable throwable);
}
