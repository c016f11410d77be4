/*
 * Delivers a single OldPBMDrugDetails to onSuccess, or the error to onFailure.
 */
package com.melvilia.core.oldpbm.callback;

import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;

public interface OldPBMDrugDetailsCallback {

    void onSuccess(OldPBMDrugDetails oldPBMDrugDetails);

    void onFailure(Throwable throwable);
}
