/*
 * Runs the two server calls of the dependents screen and reports back to the view. Each call shows
 * progress first and hides it in both the success and error callbacks. It then forwards the
 * dependent list, an error message, or invite success.
 */
package com.melvilia.mybenefitswork.ui.dependent.list;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.MessageCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.DependentListResponse;
import com.melvilia.core.api2.EmptyResponse;
import com.melvilia.core.webservice.request.InviteDependentRequest;

public class DependentListPresenter {

	private DependentListView mView;

	public DependentListPresenter(DependentListView view) {
		mView = view;
	}

	public void loadDependents(String bearerToken) {
		mView.showProgress();
		BenefitsApiClient.getInstance().getMemberInfo(bearerToken,
				new MessageCallback() {
					@Override
					public void onSuccess(DependentListResponse response) {
						mView.hideProgressDialog();
						mView.showDependents(response.getDependents());
					}

					@Override
					public void onError(Throwable t) {
						mView.hideProgressDialog();
						mView.showError(t.getMessage());
					}
				});
	}

	/**
	 * The response is cast to EmptyResponse. A false isSuccess is shown as an error with the
	 * response message, and only a true flag reaches onRequestSuccess.
	 */
	public void inviteDependent(String bearerToken,
			InviteDependentRequest request) {
		mView.showProgress();
		BenefitsApiClient.getInstance().inviteDependent(bearerToken, request,
				new BenefitPlanListCallback() {

					@Override
					public void onSuccess(BaseResponse response) {
						EmptyResponse res = (EmptyResponse) response;
						mView.hideProgressDialog();
						if (res.isSuccess()) {
							mView.onRequestSuccess();
						} else {
							mView.showError(response.getMessage());
						}
					}

					@Override
					public void onError(Throwable t) {
						mView.hideProgressDialog();
						mView.showError(t.getMessage());
					}
				});
	}
}
