/*
 * Result listener: onSuccess takes an ArrayList of Pharmacy objects, onError takes the Throwable.
 */
package com.melvilia.core.service.callback;

import com.melvilia.core.model.Pharmacy;

import java.util.ArrayList;

public interface PharmacyListCallback {
    void onSuccess(ArrayList<Pharmacy> response);

    void onError(Throwable throwable);
}
