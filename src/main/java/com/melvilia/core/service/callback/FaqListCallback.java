/*
 * Result listener: onSuccess takes an ArrayList of FAQ entries, onError takes the failure as a
 * Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.model.FAQ;

import java.util.ArrayList;

public interface FaqListCallback {
    void onSuccess(ArrayList<FAQ> response);

    void onError(Throwable throwable);
}
