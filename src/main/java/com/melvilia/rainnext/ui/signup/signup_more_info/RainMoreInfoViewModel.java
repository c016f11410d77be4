/*
 * Wraps the wallet repository for the more-info screen and sends the session key with every call,
 * for either an employer search by text or a secondary info submit. The two loading flags are
 * exposed separately, so the screen can show an inline bar for searches and a dialog for submits.
 */
package com.melvilia.rainnext.ui.signup.signup_more_info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.api.rain.SelectEmployerResponse;
import com.melvilia.core.webservice.request.rain.SecondaryInfoRequest;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class RainMoreInfoViewModel extends ViewModel {
    private  WalletRepository repository = new WalletRepository();
    private  MemberGroupKey session = new MemberGroupKey();
    private MutableLiveData<Resource<ActionDetailResponse>> secondaryInfoResult;
    public MutableLiveData<Resource<SelectEmployerResponse>> employersResult;

    /**
     * Follows the employer search loading flag only, not the submit one.
     */
    public LiveData<Boolean> isLoading() {
        return repository.getEmployersLoading();
    }

    /**
     * Follows the repository's general loading flag, which the screen uses for the submit request.
     */
    public LiveData<Boolean> isSubmitting() {
        return repository.getLoading();
    }

     /**
      * Here key is the user's search text; the session key is sent alongside it.
      */
     public LiveData<Resource<SelectEmployerResponse>> fetchEmployers(String key) {
        employersResult = repository.getEmployers(session.key, key);
        return employersResult;
    }
        /**
         * Arguments map onto the request in order: employer id, payroll email, payroll phone.
         */
        public LiveData<Resource<ActionDetailResponse>> updateSecondaryInfo(String emplyerId,
                                                                        String emailId,
                                                                        String payrollPhone) {
        SecondaryInfoRequest request = new SecondaryInfoRequest();
        request.setEmployerId(emplyerId);
        request.setPayrollEmail(emailId);
        request.setPayrollPhone(payrollPhone);
        secondaryInfoResult = repository.submitSecondaryInfo(session.key, request);
        return secondaryInfoResult;
    }
}
