/*
 * Builds a sign-up request from the entered email and phone plus the current member's first and
 * last names. It hands the request to WalletRepository.register together with the MemberGroupKey
 * key. The same repository also supplies the loading LiveData that the activity observes.
 */
package com.melvilia.rainnext.ui.signup.signup_success;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.UserResponse;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.rain.SingUpRequest;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class SignUpViewModel extends ViewModel {
    private WalletRepository repository = new WalletRepository();
    private MutableLiveData<Resource<UserResponse>> signUpResult;
    private MemberGroupKey deviceInfo = new MemberGroupKey();

    public LiveData<Boolean> getLoadingState() {
        return repository.getLoading();
    }

    /**
     * Each call starts a new registration and replaces signUpResult, so nothing is cached, unlike
     * the splash view model. The key is sent both as the request's user source id and as a
     * separate argument.
     */
    public LiveData<Resource<UserResponse>> signUp(String email, String mobile) {
        SingUpRequest request = new SingUpRequest();
        request.setUserSourceId(deviceInfo.key);
        request.setEmail(email);
        request.setPhoneNumber(mobile);
        request.setFirstName(AppManager.getInstance().getMember().getFirstName());
        request.setLastName(AppManager.getInstance().getMember().getLastName());
        signUpResult = repository.register(deviceInfo.key, request);
        return signUpResult;
    }
}
