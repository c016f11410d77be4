/*
 * Gives the withdraw screen three requests against one WalletRepository, each keyed by a
 * MemberGroupKey: verified cards, balance and limits, and a withdrawal. Every call asks the
 * repository again and stores the returned LiveData in a field that is only ever returned.
 * getLoading exposes the same repository's loading state.
 */
package com.melvilia.rainnext.ui.withdraw;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.StringDataResponse;
import com.melvilia.core.api.rain.UserDataResponse;
import com.melvilia.core.api.rain.WithdrawResponse;
import com.melvilia.core.webservice.request.rain.WithdrawRequest;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class WithdrawViewModel extends ViewModel {

    private WalletRepository repository;
    private MutableLiveData<Resource<WithdrawResponse>> balanceResult;
    private MutableLiveData<Resource<StringDataResponse>> withdrawResult;
    private MutableLiveData<Resource<UserDataResponse>> cardsResult;
    private MemberGroupKey memberGroupKey;

    /**
     * One repository and one key per view model, so loading reflects every request made through
     * it.
     */
    public WithdrawViewModel() {
        repository = new WalletRepository();
        memberGroupKey = new MemberGroupKey();
    }

    public LiveData<Boolean> getLoading() {
        return repository.getLoading();
    }

    /**
     * A new call replaces cardsResult. LiveData returned earlier stays with the observers it
     * already has.
     */
    public LiveData<Resource<UserDataResponse>> getCards() {
        cardsResult = repository.getVerifiedCards(memberGroupKey.key);
        return cardsResult;
    }

    public LiveData<Resource<WithdrawResponse>> getWithdrawInfo() {
        balanceResult = repository.getBalance(memberGroupKey.key);
        return balanceResult;
    }

    /**
     * The amount is passed as a double to WithdrawRequest. The fragment parses it from the trimmed
     * field text.
     */
    public LiveData<Resource<StringDataResponse>> withdraw(double amount) {
        WithdrawRequest request = new WithdrawRequest();
        request.setWithdrawAmount(amount);
        withdrawResult = repository.withdraw(memberGroupKey.key, request);
        return withdrawResult;
    }
}
