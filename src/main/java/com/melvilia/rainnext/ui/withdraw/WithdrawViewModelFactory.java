/*
 * Builds WithdrawViewModel for ViewModelProvider and throws IllegalArgumentException for any other
 * requested class.
 */
package com.melvilia.rainnext.ui.withdraw;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class WithdrawViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // True for WithdrawViewModel itself or any of its supertypes, such as ViewModel.
        if (modelClass.isAssignableFrom(WithdrawViewModel.class)) {
            return (T) new WithdrawViewModel();
        }
        throw new IllegalArgumentException("Unknown class name");
    }
}
