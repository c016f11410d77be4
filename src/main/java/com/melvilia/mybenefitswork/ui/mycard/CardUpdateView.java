/*
 * Callbacks a card add or edit screen receives from CardUpdatePresenter, beyond the progress
 * methods of BaseView.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import app.client.ui.screen.base.BaseView;

public interface CardUpdateView extends BaseView {
    void onUpdateResult(boolean success);

    void showError(String message);

    void onUpdateFinished();
}
