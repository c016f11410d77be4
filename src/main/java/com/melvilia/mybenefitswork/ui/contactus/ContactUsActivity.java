/*
 * Shows the contact screen with a back toolbar. When branding exists, it colours the report-a-bug
 * view from it, and it always makes the email view visible. onReportBugClicked opens
 * ReportBugActivity and logs an analytics event.
 */
package com.melvilia.mybenefitswork.ui.contactus;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

/**
 * Displays the basic contact details of the company.
 */

public class ContactUsActivity extends BaseActivity {
    /**
     * Fetched in onCreate before applyBranding, which reads it.
     */
    private AppManager appManager4;

    @BindView(R.id.report_a_bug)
    TextView reportBug;

    @BindView(R.id.contact_email)
    TextView contact_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ButterKnife.bind(this);
        appManager4 = AppManager.getInstance();
        setupBackToolbar();
        setToolbarTitle(getString(R.string.contact_us));
        applyBranding();
    }

    private void applyBranding() {
        if (appManager4.getBranding() != null) {
        	reportBug.setBackgroundColor(appManager4.getColorFor(AppManager.BrandingElements.CONTACT_US_REPORT_BUG));
        }
        contact_email.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Public with a single View parameter, the signature an XML onClick attribute needs; nothing
     * in this class wires it otherwise.
     */
    public void onReportBugClicked(View v) {
        launchActivity(ReportBugActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
        MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "Report a Bug", "report_bug");
    }
}
