/*
 * Screen callbacks that LocationPresenter drives with ZIP, state-list, error and
 * location-unavailable results.
 */
package com.melvilia.mybenefitswork.ui.providersearch.location;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.State;

import java.util.ArrayList;

public interface LocationView extends BaseView
{
    void showZipCode(String zipCode);

    void showError(String error);

    void onLocationUnavailable();

    void showStates(ArrayList<State> states);
}
