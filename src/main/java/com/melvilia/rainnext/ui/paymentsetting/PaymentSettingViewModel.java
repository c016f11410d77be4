/*
 * Forwards card loading and deletion to a WalletRepository it creates itself, passing the key from
 * its own MemberGroupKey. Each call returns the repository's new LiveData for that request and
 * stores it in a field, replacing the last one; loading state comes straight from the repository.
 */
package com.melvilia.rainnext.ui.paymentsetting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.StringResponse;
import com.melvilia.core.api.rain.UserDataResponse;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class PaymentSettingViewModel extends ViewModel {
    private MutableLiveData<Resource<UserDataResponse>> cardsLiveData;
    private MutableLiveData<Resource<StringResponse>> deleteResultLiveData;
    private WalletRepository repository = new WalletRepository();
    private MemberGroupKey session = new MemberGroupKey();

    public LiveData<Boolean> getLoadingState() {
        return repository.getLoading();
    }

    public LiveData<Resource<StringResponse>> deleteCard(String cardId) {
        deleteResultLiveData = repository.deleteCard(session.key, cardId);
        return deleteResultLiveData;
    }

    public LiveData<Resource<UserDataResponse>> loadCards() {
        cardsLiveData = repository.getVerifiedCards(session.key);
        return cardsLiveData;
    }
}
