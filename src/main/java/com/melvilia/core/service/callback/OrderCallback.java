/*
 * Result listener with three entry points: onSuccess and onUpdate both receive a MemberResponse,
 * onError a Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.api2.MemberResponse;

public interface OrderCallback {
    void onSuccess(MemberResponse response);

    void onError(Throwable throwable);

    void onUpdate(MemberResponse response);
}
