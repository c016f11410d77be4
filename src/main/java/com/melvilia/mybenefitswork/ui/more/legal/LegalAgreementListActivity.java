/*
 * Lists the legal documents from the legal_list string array, and tapping one opens
 * WebViewActivity with a title and either inline HTML or a URL. onCreate binds views before
 * initList, and the activity serves as the adapter's click listener. onItemClick fills the intent
 * extras by matching the tapped text against string resources, logs an analytics event, then
 * starts the web view with a fade transition. The activity also inflates home_menu into the
 * toolbar.
 */
package com.melvilia.mybenefitswork.ui.more.legal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;
import app.client.ui.screen.base.BaseView;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.WebViewActivity;

import java.util.Arrays;

public class LegalAgreementListActivity extends BaseActivity implements LegalAgreementAdapter.OnItemClickListener, BaseView {

    @BindView(R.id.legal_list)
    RecyclerView legalListView;

    private void initList(){
        legalListView.setLayoutManager(new LinearLayoutManager(this));
        LegalAgreementAdapter adapter = new LegalAgreementAdapter(this,this);
        legalListView.setAdapter(adapter);
        adapter.setItems(Arrays.asList(getResources().getStringArray(R.array.legal_list)));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(String item) {

        Intent intent = new Intent(LegalAgreementListActivity.this,WebViewActivity.class);

        // Stays empty when the text matches none of the three labels; the web view then starts
        // with an empty title and no content extra.
        String title = "";
        // Matching ignores case, unlike the help and support list.
        if (item.equalsIgnoreCase(getString(R.string.legal_membership_agreement))) {
            title = getString(R.string.legal_membership_agreement);
            // The membership agreement is sent as inline HTML under WebViewContent, taken from the
            // member in the preference store. When AppManager has no member, no content extra is
            // added but the screen still opens.
            if(AppManager.getInstance().getMember()!=null) {
                String membershipAgreementHtml = getPreferenceStore().getMember().getMembershipAgreement();

                intent.putExtra("WebViewContent", membershipAgreementHtml);
            }

            MyBenefitsApplication.getInstance().trackEvent("Profile", "View Agreement", "view_agreement");
        } else if (item.equalsIgnoreCase(getString(R.string.legal_terms_conditions))) {
            title = getString(R.string.legal_terms_conditions);
            // The terms and privacy entries pass a URL from resources under WebViewUrl instead of
            // inline HTML.
            intent.putExtra("WebViewUrl", getString(R.string.terms_conditions_url));
            MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "View T&C", "view_T&C");
        } else if (item.equalsIgnoreCase(getString(R.string.legal_privacy_policy))) {
            title = getString(R.string.legal_privacy_policy);
            intent.putExtra("WebViewUrl", getString(R.string.privacy_policy_url));
            MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "View Privacy Policy", "view_privacy_policy");
        }

        // The title is set after the branch, so every path, including no match, shares this one
        // putExtra.
        intent.putExtra("WebViewTitle", title);
        startActivity(intent,ActivityTransitions.makeFadeAnimationBundle(LegalAgreementListActivity.this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_list);
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.legal_agreements));
        initList();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Returning the superclass result keeps its decision on whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }
}
