/*
 * Lets a caller receive one OldPBMDrugAttestation through onSuccess, or a Throwable through
 * onFailure.
 */
package com.melvilia.core.oldpbm.callback;

import com.melvilia.core.model.oldPBM.OldPBMDrugAttestation;

public interface OldPBMDrugAttestationCallback {

    void onSuccess(OldPBMDrugAttestation oldPBMDrugAttestation);

    void onFailure(Throwable throwable);
}
