/*
 * Result listener: onSuccess receives an AllProcedures, onError receives the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.model.AllProcedures;

public interface ProceduresCallback {
    void onSuccess(AllProcedures response);

    void onError(Throwable throwable);
}
