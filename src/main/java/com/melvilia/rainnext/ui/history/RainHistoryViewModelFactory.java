/*
 * Builds RainHistoryViewModel through its no-argument constructor for ViewModelProvider and
 * rejects any other requested class.
 */
package com.melvilia.rainnext.ui.history;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RainHistoryViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts ViewModel itself or any supertype of RainHistoryViewModel.
        if (modelClass.isAssignableFrom(RainHistoryViewModel.class)) {
            // The unchecked cast holds because of the assignability check above.
            return (T) new RainHistoryViewModel();
        }
        throw new IllegalArgumentException("Unknown class name");
    }
}
