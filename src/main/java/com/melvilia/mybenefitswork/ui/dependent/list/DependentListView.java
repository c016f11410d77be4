/*
 * Callbacks the presenter uses: deliver the loaded dependents, show an error message, or report
 * invite success.
 */
package com.melvilia.mybenefitswork.ui.dependent.list;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.Dependent;

import java.util.ArrayList;

public interface DependentListView extends BaseView
{
    void showDependents(ArrayList<Dependent> dependents);
    void showError(String message);
    void onRequestSuccess();
}
