/*
 * Lets ViewModelProvider create SelectEmployerViewModel; a requested class that is neither it nor
 * a supertype of it gets an IllegalArgumentException.
 */
package com.melvilia.rainnext.ui.selectemployer;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SelectEmployerViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SelectEmployerViewModel.class)) {
            return (T) new SelectEmployerViewModel();
        }
        throw new IllegalArgumentException("Unknown class name");
    }
}
