/*
 * Hosts a withdraw tab and a history tab that swap fragments into one container, and opens payment
 * settings from a settings icon. onPostCreate sets the layout, binds the views and sets up
 * navigation, then calls setupTabs. setupTabs creates both fragments once and shows the withdraw
 * page. Each tab click restyles both tab labels, swaps their backgrounds and calls showPage.
 * showPage pops the back stack, sets the toolbar title, replaces the container's fragment and
 * records an analytics view event. The two fragment instances are reused on every switch, and
 * every transaction goes through the fragmentManager field.
 */
package com.melvilia.rainnext.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res.DimenIds;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.rainnext.ui.history.RainHistoryFragment;
import com.melvilia.rainnext.ui.paymentsetting.PaymentSettingActivity;
import com.melvilia.rainnext.ui.withdraw.RainWithDrawFragment;
import com.melvilia.rainnext.utils.MemberGroupKey;

public class RainHomePageActivity extends BaseActivity {

    @BindView(IdIds.rainSetting)
    ImageView rainSetting;
    @BindView(IdIds.rainHelp)
    ImageView rainHelp;
    @BindView(IdIds.rainWithdrawTab)
    TextView rainWithdrawTab;
    @BindView(IdIds.rainHistoryTab)
    TextView rainHistoryTab;
    @BindView(IdIds.rainContainer)
    LinearLayout rainContainer;

    /**
     * Loaded in setupTabs and applied to whichever tab is active.
     */
    private Typeface selectedTypeface;
    private Typeface unselectedTypeface;

    /**
     * Created once in setupTabs and reused each time its tab is shown.
     */
    private RainWithDrawFragment withdrawFragment;
    private RainHistoryFragment historyFragment;

    /**
     * Taken when the activity is constructed, and used for every transaction and back-stack pop.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Both fragments must exist before showPage(0) runs, because it hands withdrawFragment to
     * replaceFragment. The first page is shown before the click listeners are set, and no typeface
     * or background is applied here.
     */
    private void setupTabs() {
        selectedTypeface = ResourcesCompat.getFont(this, DimenIds.marginSmall);
        unselectedTypeface = ResourcesCompat.getFont(this, DimenIds.marginLarge);

        withdrawFragment = RainWithDrawFragment.newInstance();
        historyFragment = RainHistoryFragment.newInstance();

        showPage(0);

        rainWithdrawTab.setOnClickListener(view -> onWithdrawTabClicked(view));
        rainHistoryTab.setOnClickListener(view -> onHistoryTabClicked(view));
        rainSetting.setOnClickListener(view -> onSettingClicked(view));
    }

    /**
     * The withdraw tab gets the selected typeface and background and the history tab the
     * unselected ones; showPage(0) then swaps the fragment.
     */
    private void onWithdrawTabClicked(View view) {
        rainWithdrawTab.setTypeface(selectedTypeface);
        rainHistoryTab.setTypeface(unselectedTypeface);

        highlightWithdrawTab();
        showPage(0);
    }

    private void onHistoryTabClicked(View view) {
        rainWithdrawTab.setTypeface(unselectedTypeface);
        rainHistoryTab.setTypeface(selectedTypeface);

        highlightHistoryTab();
        showPage(1);
    }

    /**
     * Opens the payment settings screen with a fade transition, then records a payment_details
     * view event.
     */
    private void onSettingClicked(View view) {
        getActivityContext();
        startActivityWithBundle(PaymentSettingActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));

        MyBenefitsApplication.getInstance().trackEvent("Rain", "payment_details", "view");
    }

    /**
     * Page 0 is withdraw and page 1 is history; any other value does nothing. Each call reruns the
     * whole case, so tapping the current tab again replaces the fragment with itself and logs
     * another view event.
     */
    private void showPage(int page) {
        switch (page) {
            case 0: {
                // Pops the top back-stack entry if there is one. The replace that follows is not
                // added to the back stack.
                fragmentManager.popBackStack();

                setToolbarTitle2(getString(StringIds.rainWithdraw));

                replaceFragment(withdrawFragment);

                MemberGroupKey memberGroupKey = new MemberGroupKey();
                // The event label adds the member group key to the prefix, so a key of "A" gives
                // "withdrawal_A".
                MyBenefitsApplication.getInstance().trackEvent("Rain", String.format("withdrawal_%s", memberGroupKey.key), "view");

            }
            break;

            case 1: {
                fragmentManager.popBackStack();

                setToolbarTitle2(getString(StringIds.rainHistory));
                replaceFragment(historyFragment);

                MyBenefitsApplication.getInstance().trackEvent("Rain", "history", "view");
            }
            break;
        }
    }

    /**
     * The history tab gets the selected background and the withdraw tab the unselected one, the
     * reverse of highlightWithdrawTab.
     */
    private void highlightHistoryTab() {
        rainHistoryTab.setBackground(getResources().getDrawable(DrawableIds.tabSelectedBackground));
        rainWithdrawTab.setBackground(getResources().getDrawable(DrawableIds.tabUnselectedBackground));
    }

    private void highlightWithdrawTab() {
        rainWithdrawTab.setBackground(getResources().getDrawable(DrawableIds.tabSelectedBackground));
        rainHistoryTab.setBackground(getResources().getDrawable(DrawableIds.tabUnselectedBackground));
    }

    /**
     * Replace fragment
     */
    public void replaceFragment(Fragment fragment) {
        // replace removes whatever fragment is in rainContainer and adds the given one. commit
        // schedules the transaction rather than running it at once.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(IdIds.rainContainer, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is looked up by name at run time and
        // started with a fade. If no class has that name, only the stack trace is printed.
        super.onBackPressed();
        try {
            startActivityWithBundle(Class.forName("com.melvilia.mybenefitswork.ui.home.HomeActivity"), ActivityTransitions.makeFadeAnimationBundle(this));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ColorIds.primaryColor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind so the views can be found, and
        // binding must come before setupTabs, which uses the bound tabs.
        setContentView(LayoutIds.rainHomePage);
        ButterKnife.bind(this);
        setupNavigation();
        setupTabs();

    }
}
