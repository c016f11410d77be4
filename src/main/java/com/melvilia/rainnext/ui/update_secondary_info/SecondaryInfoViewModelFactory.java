/*
 * Builds SecondaryInfoViewModel for ViewModelProvider and throws IllegalArgumentException for any
 * other requested class.
 */
package com.melvilia.rainnext.ui.update_secondary_info;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SecondaryInfoViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // True when the requested class is SecondaryInfoViewModel itself or one of its supertypes,
        // such as ViewModel.
        if (modelClass.isAssignableFrom(SecondaryInfoViewModel.class)) {
            return (T) new SecondaryInfoViewModel();
        }
        throw new IllegalArgumentException("Unknown class name");
    }
}
