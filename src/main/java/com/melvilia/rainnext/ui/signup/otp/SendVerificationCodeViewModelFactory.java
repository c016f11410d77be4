/*
 * Creates the verification view model for ViewModelProvider: it returns a new
 * SendVerificationCodeViewModel when the requested class is that type or a supertype of it, and
 * throws IllegalArgumentException for any other class.
 */
package com.melvilia.rainnext.ui.signup.otp;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SendVerificationCodeViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SendVerificationCodeViewModel.class)) {
            //noinspection unchecked
            return (T) new SendVerificationCodeViewModel();
        }
        throw new IllegalArgumentException("Unknown class name");
    }
}
