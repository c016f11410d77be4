package com.melvilia.mybenefitswork.ui.mybenefits.benefits;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.CTA;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.helper.CTAHandler;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.faq.FaqAdapter;

/**
 * One benefit (extra "BenefitsItem"): its description, a button per call to action (handled by
 * CTAHandler as from a benefit's detail) and its questions and answers.
 */
public class BenefitsDescriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_description);
        setupBackToolbar();
        Benefit benefit = (Benefit) getIntent().getSerializableExtra("BenefitsItem");
        if (benefit == null) {
            return;
        }
        setToolbarTitle(benefit.getName());
        TextView description = findViewById(R.id.benefit_description_text);
        if (benefit.getDescription() != null) {
            description.setText(Html.fromHtml(benefit.getDescription()));
        }

        final CTAHandler ctaHandler = new CTAHandler(this, getSupportFragmentManager(), CTAHandler.CTAFrom.BENEFIT_DETAIL);
        LinearLayout ctaContainer = findViewById(R.id.benefit_cta_container);
        if (benefit.getCtaList() != null) {
            for (final CTA cta : benefit.getCtaList()) {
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

        if (benefit.getFaqs() != null) {
            RecyclerView faqList = findViewById(R.id.benefit_faq_list);
            faqList.setLayoutManager(new LinearLayoutManager(this));
            faqList.setAdapter(new FaqAdapter(this, benefit.getFaqs()));
        }
    }
}
