/*
 * Forwards the employer screen's requests to a WalletRepository it creates: employer search by
 * name, fetching the user, and linking the chosen employer. Each request passes the key from its
 * own MemberGroupKey and returns the repository's new LiveData. That LiveData is also stored in a
 * public field, which the next call replaces. Two separate loading flags come from the repository,
 * one for employer searches and the general one used while linking.
 */
package com.melvilia.rainnext.ui.selectemployer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.api.rain.SelectEmployerResponse;
import com.melvilia.core.api.rain.UserOnlyResponse;
import com.melvilia.core.webservice.request.rain.SelectEmployerRequest;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class SelectEmployerViewModel extends ViewModel {
    public MutableLiveData<Resource<ActionDetailResponse>> linkResultLiveData;
    public MutableLiveData<Resource<SelectEmployerResponse>> employersLiveData;
    public MutableLiveData<Resource<UserOnlyResponse>> userLiveData;

    private WalletRepository repository = new WalletRepository();
    private MemberGroupKey session = new MemberGroupKey();

    public LiveData<Boolean> getEmployersLoading() {
        return repository.getEmployersLoading();
    }

    /**
     * The same repository getter PaymentSettingViewModel uses for its loading state.
     */
    public LiveData<Boolean> getLinkLoading() {
        return repository.getLoading();
    }

    public LiveData<Resource<SelectEmployerResponse>> fetchEmployers(String searchName) {
        employersLiveData = repository.getEmployers(session.key, searchName);
        return employersLiveData;
    }

    public LiveData<Resource<UserOnlyResponse>> fetchUser() {
        userLiveData = repository.getUser(session.key);
        return userLiveData;
    }

    public LiveData<Resource<ActionDetailResponse>> linkCard(SelectEmployerRequest body) {
        linkResultLiveData = repository.selectEmployer(session.key, body);
        return linkResultLiveData;
    }
}
