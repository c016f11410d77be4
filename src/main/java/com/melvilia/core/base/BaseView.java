/*
 * Screen contract that BaseActivity and BaseFragment implement: context, progress, network checks
 * and errors.
 */
package com.melvilia.core.base;

import android.content.Context;

public interface BaseView {

    Context getActivityContext();

    void showProgress();

    void showNoNetworkError();

    void hideProgressDialog();

    boolean isNetworkConnected();
}
