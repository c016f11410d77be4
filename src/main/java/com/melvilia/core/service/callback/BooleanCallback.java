/*
 * Result listener: onSuccess gets a boxed Boolean, which can be null; onError gets the Throwable.
 */
package com.melvilia.core.service.callback;

public interface BooleanCallback {
    void onSuccess(Boolean response);

    void onError(Throwable throwable);
}
