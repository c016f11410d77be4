/*
 * Creates the more-info view model for ViewModelProvider: it returns a new RainMoreInfoViewModel
 * when the requested class is that type or a supertype of it, and throws IllegalArgumentException
 * for any other class.
 */
package com.melvilia.rainnext.ui.signup.signup_more_info;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RainMoreInfoViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(RainMoreInfoViewModel.class)) {
            //noinspection unchecked
            return (T) new RainMoreInfoViewModel();
        }
        throw new IllegalArgumentException("Unknown class name");
    }
}
