/*
 * Callbacks that ReportBugPresenter uses to report a failed or accepted bug report, on top of
 * BaseView's progress methods.
 */
package com.melvilia.mybenefitswork.ui.contactus;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.api2.BaseResponse;

public interface ReportBugView extends BaseView {
    void showError(String message);

    void onReportSent(BaseResponse response);
}
