/*
 * Lets ViewModelProvider create CardInformationViewModel through its no-argument constructor.
 */
package com.melvilia.rainnext.ui.cardinformation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class CardInformationViewModelFactory  implements ViewModelProvider.Factory {
    @Override
    public <T extends ViewModel>  T create(Class<T> modelClass) {
        // Passes when modelClass is CardInformationViewModel or one of its supertypes, such as
        // ViewModel.class; any other class throws.
        if(!modelClass.isAssignableFrom(CardInformationViewModel.class)){
            throw new IllegalArgumentException("Unknown class name");
        }
        return  (T) new CardInformationViewModel();
    }
}
