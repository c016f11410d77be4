/*
 * Lets ViewModelProvider create PaymentSettingViewModel; a requested class that is neither it nor
 * a supertype of it gets an IllegalArgumentException.
 */
package com.melvilia.rainnext.ui.paymentsetting;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PaymentSettingViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(PaymentSettingViewModel.class)) {
            return (T) new PaymentSettingViewModel();
        }
        throw new IllegalArgumentException("Unknown class name");
    }
}
