/*
 * Result listener: onSuccess receives a ProcedureCategory, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.model.ProcedureCategory;

public interface ProcedureCategoryCallback {
    void onSuccess(ProcedureCategory response);

    void onError(Throwable throwable);
}
