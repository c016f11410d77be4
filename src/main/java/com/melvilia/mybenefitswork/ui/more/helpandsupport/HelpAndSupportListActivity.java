/*
 * Lists help and support entries read from the help_support string array, and each tapped entry
 * opens another screen. onCreate binds views before initList, because initList uses the bound
 * RecyclerView. The activity is the adapter's click listener. onItemClick picks a destination by
 * comparing the tapped text with string resources, launches it with a fade animation and records
 * an analytics event.
 */
package com.melvilia.mybenefitswork.ui.more.helpandsupport;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.contactus.ContactUsActivity;
import com.melvilia.mybenefitswork.ui.more.faq.FAQAppActivity;
import com.melvilia.mybenefitswork.ui.more.legal.LegalAgreementListActivity;

import java.util.Arrays;

public class HelpAndSupportListActivity extends BaseActivity implements HelpAndSupportAdapter.OnItemClickListener {

    @BindView(R.id.helpnsupport_list)
    RecyclerView helpAndSupportList;

    private void initList(){
        helpAndSupportList.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed both as the context used to inflate rows and as the click
        // listener.
        HelpAndSupportAdapter adapter = new HelpAndSupportAdapter(this,this);
        helpAndSupportList.setAdapter(adapter);
        adapter.setItems(Arrays.asList(getResources().getStringArray(R.array.help_support)));
        // Needed because setItems replaces the list without telling the RecyclerView.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(String item) {
        if (item.equals(getString(R.string.activity_faq))) {
            hideKeyboard();
            launchActivity(FAQAppActivity.class,ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Profile", "View FAQ", "view_faq");
        } else if (item.equals(getString(R.string.legal))) {
            hideKeyboard();
            launchActivity(LegalAgreementListActivity.class,ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "Legal", "view_legal");
        } else {
            hideKeyboard();
            launchActivity(ContactUsActivity.class,ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "Contact Us", "view_contact_us");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpnsupport_list);
        // Must run after setContentView so helpAndSupportList is found in the inflated layout, and
        // before initList, which dereferences it.
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.helpandsupport));
        initList();
    }
}
