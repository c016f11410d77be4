/*
 * Callbacks that NominatePresenter uses to report a nomination result.
 */
package com.melvilia.mybenefitswork.ui.providersearch.nominate;

import app.client.ui.screen.base.BaseView;

public interface NominateView extends BaseView
{
    void showError(String error);
    void showSuccess(String message);
}
