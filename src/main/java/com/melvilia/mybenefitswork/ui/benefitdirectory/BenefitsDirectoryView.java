/*
 * Contract this screen meets for its presenter: show and hide loading, and show a message.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import app.client.ui.screen.base.BaseView;

public interface BenefitsDirectoryView extends BaseView {


    void showLoading();

    void hideLoading();

    void showTitle(String message);
}
