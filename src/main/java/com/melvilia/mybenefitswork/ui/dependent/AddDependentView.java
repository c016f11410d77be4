package com.melvilia.mybenefitswork.ui.dependent;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.api2.DependentResponse;

/**
 * What DependentPresenter reports back to the add/edit dependent screen.
 */
public interface AddDependentView extends BaseView {
    void showMessage(String message);

    void onDependentDeleted();

    void onAddDependentResponse(DependentResponse response);

    void finishWithStatus();
}
