/*
 * Builds request objects from the verification screen's inputs and passes them, together with the
 * session key, to a wallet repository. Each method returns the repository's LiveData for the
 * screen to observe. Three operations are offered: submit secondary info again so a code is sent,
 * verify a code, and select an employer. Each call replaces the field that holds its latest
 * result, and the loading state is read directly from the repository.
 */
package com.melvilia.rainnext.ui.signup.otp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.network.repository.WalletRepository;

import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.webservice.request.rain.SecondaryInfoRequest;
import com.melvilia.core.webservice.request.rain.SelectEmployerRequest;
import com.melvilia.core.webservice.request.rain.VerificationRequest;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

public class SendVerificationCodeViewModel extends ViewModel {
    /**
     * Created with each view model; the loading flag the screen observes belongs to this
     * repository.
     */
    private WalletRepository repository = new WalletRepository();
    /**
     * Built once per view model; its key goes with every request below.
     */
    private MemberGroupKey session = new MemberGroupKey();
    private MutableLiveData<Resource<ActionDetailResponse>> verificationResult;
    private MutableLiveData<Resource<ActionDetailResponse>> secondaryInfoResult;
    public MutableLiveData<Resource<ActionDetailResponse>> employerResult;

    public LiveData<Boolean> isLoading() {
        return repository.getLoading();
    }

    /**
     * Arguments map onto the request in order: employer id, payroll email, payroll phone, so
     * swapping them at the call site would send values to the wrong fields.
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

    public LiveData<Resource<ActionDetailResponse>> selectEmployer(SelectEmployerRequest request) {
        employerResult = repository.selectEmployer(session.key, request);
        return employerResult;
    }

    public LiveData<Resource<ActionDetailResponse>> verifyCode(String code) {
        VerificationRequest request = new VerificationRequest();
        // The code is sent exactly as passed in, as the request's verification key.
        request.setVerificationKey(code);
        verificationResult = repository.verifySecondaryInfo(session.key, request);
        return verificationResult;
    }
}
