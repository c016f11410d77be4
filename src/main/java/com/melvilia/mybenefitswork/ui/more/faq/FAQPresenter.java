/*
 * Fetches the FAQ list through the shared BenefitsApiClient and reports it to a FAQView, showing
 * progress for the duration of the request.
 */
package com.melvilia.mybenefitswork.ui.more.faq;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.model.FAQ;
import com.melvilia.core.service.callback.FaqListCallback;

import java.util.ArrayList;

public class FAQPresenter {

    private FAQView view;

    public FAQPresenter(FAQView view) {
        this.view = view;
    }

    public void loadFaqs() {
        // Progress is shown before the call and hidden in both callbacks, before the list or the
        // error reaches the view.
        view.showProgress();
        BenefitsApiClient.getInstance().getFaqs(new FaqListCallback() {
            @Override
            public void onSuccess(ArrayList<FAQ> faqs) {
                view.hideProgressDialog();
                view.showFaqs(faqs);
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });

    }

}
