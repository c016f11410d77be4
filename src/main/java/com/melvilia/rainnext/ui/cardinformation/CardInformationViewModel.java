/*
 * Connects the card screen to WalletRepository: connectCard wraps the encrypted card string in a
 * ConnectCardRequest and sends it with the member group key, and isLoading passes the repository's
 * loading flag through.
 */
package com.melvilia.rainnext.ui.cardinformation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.UserDataResponse;
import com.melvilia.core.webservice.request.rain.ConnectCardRequest;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class CardInformationViewModel  extends ViewModel {
    private WalletRepository repository =new WalletRepository();

    private MemberGroupKey helper;

    private MutableLiveData<Resource<UserDataResponse>> connectResult;


    public CardInformationViewModel() {
        // The key is read from this helper on each connectCard call.
        helper = new MemberGroupKey();

    }

    public LiveData<Boolean> isLoading() {
        return repository.getLoading();
    }

    public LiveData<Resource<UserDataResponse>> connectCard(String cards) {
        ConnectCardRequest request =
                new ConnectCardRequest();
        request.setCards(cards);
        // Each call replaces connectResult with the repository's new LiveData, so only the latest
        // request's result is kept here.
        connectResult =
                repository.connectCard(helper.key, request);
        return connectResult;
    }
}
