/*
 * Builds a benefit's detail screen from the Benefit in the intent. It uses the benefit's own
 * fields, or, when the benefit has no description and no calls to action, the details the server
 * returns for its code. Both paths end in showDetails. On the server path that runs from the
 * callback, so the screen stays blank until the reply.
 */
package com.melvilia.mybenefitswork.ui.mybenefits.benefits;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BenefitDetailsResponse;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.BenefitDetails;
import com.melvilia.core.model.CTA;
import com.melvilia.core.model.FAQ;
import com.melvilia.core.service.callback.ClaimCallback;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.helper.CTAHandler;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.faq.FaqAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One benefit (extra "BenefitsItem"): its description, a button per call to action (handled by
 * CTAHandler as from a benefit's detail) and its questions and answers; for a benefit handed with
 * no description and no calls to action (the wallet's), those of the server's details for its code.
 */
public class BenefitsDescriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_description);
        setupBackToolbar();
        Benefit benefit = (Benefit) getIntent().getSerializableExtra("BenefitsItem");
        // With no benefit extra the screen keeps only its back toolbar, with no title and no
        // content.
        if (benefit == null) {
            return;
        }
        setToolbarTitle(benefit.getName());
        // the wallet hands only its card's name and the benefit's code: the details are the server's
        if (TextUtils.isEmpty(benefit.getDescription()) && (benefit.getCtaList() == null || benefit.getCtaList().isEmpty())) {
            // Taken only when both parts are missing: a description that is null or "" together
            // with a null or empty list. A benefit with text but no calls to action, or the
            // reverse, is shown from its own fields.
            BenefitsApiClient.getInstance().getLookupData(getPreferenceStore().getBearerToken(), benefit.getBenefitCode(), new ClaimCallback() {
                @Override
                public void onSuccess(BenefitDetailsResponse response) {
                    BenefitDetails details = response.getBenefitDetails();
                    showDetails(details.getDescription(), details.getCtaList(), details.getFaq());
                }

                @Override
                public void onError(Throwable throwable) {
                    // On failure only a dialog with the error's message appears, and nothing else
                    // is filled in.
                    showAlertDialog(throwable.getMessage());
                }
            });
        } else {
            showDetails(benefit.getDescription(), benefit.getCtaList(), benefit.getFaqs());
        }
    }

    /**
     * Each of the three parts is skipped when null, so a partial set of details still fills the
     * rest.
     */
    private void showDetails(String text, List<CTA> ctaList, ArrayList<FAQ> faqs) {
        TextView description = findViewById(R.id.benefit_description_text);
        if (text != null) {
            // The description is HTML, and Html.fromHtml turns its markup into styled text.
            description.setText(Html.fromHtml(text));
        }

        final CTAHandler ctaHandler = new CTAHandler(this, getSupportFragmentManager(), CTAHandler.CTAFrom.BENEFIT_DETAIL);
        LinearLayout ctaContainer = findViewById(R.id.benefit_cta_container);
        if (ctaList != null) {
            for (final CTA cta : ctaList) {
                // Inflated with attachToRoot false so the layout params come from the container
                // while addView below does the adding. Each call appends to what the container
                // already holds.
                TextView button = (TextView) LayoutInflater.from(this).inflate(R.layout.benefit_cta_button, ctaContainer, false);
                button.setText(cta.getTitle());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ctaHandler.onCtaClicked(cta);
                    }
                });
                ctaContainer.addView(button);
            }
        }

        if (faqs != null) {
            RecyclerView faqList = findViewById(R.id.benefit_faq_list);
            faqList.setLayoutManager(new LinearLayoutManager(this));
            faqList.setAdapter(new FaqAdapter(this, faqs));
        }
    }
}
