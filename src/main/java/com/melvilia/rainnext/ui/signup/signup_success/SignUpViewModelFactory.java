/*
 * Supplies SignUpViewModel to ViewModelProvider and throws IllegalArgumentException for any
 * requested class that is not SignUpViewModel or one of its supertypes.
 */
package com.melvilia.rainnext.ui.signup.signup_success;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SignUpViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SignUpViewModel.class))
            return (T) new SignUpViewModel();
        else
            throw new IllegalArgumentException("Unknown class name");
    }
}
