/*
 * Callbacks FAQPresenter uses to hand the loaded FAQ list or an error message to its screen.
 */
package com.melvilia.mybenefitswork.ui.more.faq;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.FAQ;

import java.util.ArrayList;

public interface FAQView extends BaseView {
    void showFaqs(ArrayList<FAQ> faqs);
    void showError(String message);
}
