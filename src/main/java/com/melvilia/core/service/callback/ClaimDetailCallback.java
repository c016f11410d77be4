package com.melvilia.core.service.callback;

import com.melvilia.core.api.pharmacy.ZenviLioListResponse;

/**
 * Result callback that delivers a ZenviLioListResponse on success.
 */
public interface ClaimDetailCallback {
    void onSuccess(ZenviLioListResponse response);

    void onError(Throwable throwable);
}
