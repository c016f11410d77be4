/*
 * Supplies SplashViewModel to ViewModelProvider and throws IllegalArgumentException for any
 * requested class that is not SplashViewModel or one of its supertypes.
 */
package com.melvilia.rainnext.ui.splash;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SplashViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SplashViewModel.class))
            return (T) new SplashViewModel();
        else
            throw new IllegalArgumentException("Unknown class name");
    }
}
