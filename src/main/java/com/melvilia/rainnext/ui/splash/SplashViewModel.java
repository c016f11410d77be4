/*
 * Asks WalletRepository to validate the user with the MemberGroupKey key and keeps the resulting
 * LiveData for reuse.
 */
package com.melvilia.rainnext.ui.splash;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.DefaultErrorsActionDetailResponse;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class SplashViewModel extends ViewModel {
    private MutableLiveData<Resource<DefaultErrorsActionDetailResponse>> splashResult;
    private WalletRepository repository = new WalletRepository();
    private MemberGroupKey deviceInfo = new MemberGroupKey();

    public LiveData<Resource<DefaultErrorsActionDetailResponse>> getSplashData() {
        // Only the first call reaches the repository. Later calls, including those from a
        // recreated activity sharing this ViewModel, get the same LiveData and its latest value.
        if (splashResult == null) {
            splashResult = repository.validateUser(deviceInfo.key);
        }
        return splashResult;
    }

}
