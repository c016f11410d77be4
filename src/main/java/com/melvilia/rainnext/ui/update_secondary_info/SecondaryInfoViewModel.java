/*
 * Turns an employer id, email and phone into a SecondaryInfoRequest and submits it through
 * WalletRepository with the member group key, returning the repository's LiveData for the activity
 * to observe. The loading state comes from the same repository instance.
 */
package com.melvilia.rainnext.ui.update_secondary_info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.webservice.request.rain.SecondaryInfoRequest;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class SecondaryInfoViewModel extends ViewModel {

    private WalletRepository repository;
    private MutableLiveData<Resource<ActionDetailResponse>> updateResult;
    private MemberGroupKey memberGroupKey;

    /**
     * The repository and key are created once per view model, so getLoading and every submission
     * share one repository.
     */
    public SecondaryInfoViewModel() {
        repository = new WalletRepository();
        memberGroupKey = new MemberGroupKey();
    }

    public LiveData<Boolean> getLoading() {
        return repository.getLoading();
    }

    public LiveData<Resource<ActionDetailResponse>> updateSecondaryInfo(String employerId, String payrollEmail, String payrollPhone) {
        SecondaryInfoRequest secondaryInfoRequest = new SecondaryInfoRequest();
        secondaryInfoRequest.setEmployerId(employerId);
        secondaryInfoRequest.setPayrollEmail(payrollEmail);
        secondaryInfoRequest.setPayrollPhone(payrollPhone);
        // The field is replaced on each call. LiveData returned by earlier calls is not touched
        // here and keeps any observers it already has.
        updateResult = repository.submitSecondaryInfo(memberGroupKey.key, secondaryInfoRequest);
        return updateResult;
    }
}
