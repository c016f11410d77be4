/*
 * Displays the FAQ list in a vertical RecyclerView. onCreate binds the views and starts a
 * FAQPresenter over this activity. The presenter later calls showFaqs with the fetched list, or
 * showError with the failure message.
 */
package com.melvilia.mybenefitswork.ui.more.faq;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.model.FAQ;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.faq.FaqAdapter;

import java.util.ArrayList;

public class FAQAppActivity extends BaseActivity implements FAQView {

    @BindView(R.id.faq_question_list)
    RecyclerView faqQuestionList;
    private FAQPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // Must run after setContentView and before faqQuestionList is touched, since it fills that
        // field from the inflated layout.
        ButterKnife.bind(this);
        presenter = new FAQPresenter(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.activity_faq));
        presenter.loadFaqs();
    }

    @Override
    public void showFaqs(ArrayList<FAQ> faqs) {
        // The layout manager and adapter are rebuilt on every call, so a repeated load replaces
        // the whole list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        faqQuestionList.setLayoutManager(linearLayoutManager);
        FaqAdapter faqAdapter = new FaqAdapter(this, faqs);
        faqQuestionList.setAdapter(faqAdapter);
        Log.i("FAQSize", String.valueOf(faqs.size()));
    }

    @Override
    public void showError(String message) {
        showAlertDialog(message);
    }
}
