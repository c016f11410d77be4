/*
 * Shows the member's benefit directory as one tab and one page per insurance card stored in
 * AppPreferences. onCreate builds a pager adapter from the cards, links a TabLayout to the pager,
 * and gives each tab a custom view. A selected tab's title is bold and, when branding exists, in
 * the secondary color; an unselected one is regular in pill_color. The listener callbacks keep
 * that styling in step after setup and assume every tab has its custom view. A back press hands
 * the bearer token to BenefitDirectoryPresenter to reload the cards.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.client.ui.screen.base.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceFlexCard;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;
import java.util.List;

public class BenefitsDirectoryActivity extends BaseActivity implements BenefitsDirectoryView, TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private AppPreferences dataManager;
    /**
     * Presenter built with this activity as its view; here it is used only when back is pressed.
     */
    private BenefitDirectoryPresenter tracker;
    /**
     * Replaced in onCreate by the cards from preferences before the pages are built.
     */
    private ArrayList<MyInsuranceFlexCard> insuranceCards = new ArrayList<>();
    private Typeface boldTypeface;
    private Typeface regularTypeface;

    /**
     * Adds one page per card in list order, titled with the card name, so tab order follows the
     * stored list; an empty list gives a pager with no pages.
     */
    private void setupPlanPages(ViewPager checkCashViewPager) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        for (MyInsuranceFlexCard card : insuranceCards) {
            tabPagerAdapter.addPage(BenefitDirectoryFragment.newInstance(
                    card.getPlanDetails(),
                    card.getCardType(),
                    card.getCardId(),
                    card.getCardName()), card.getCardName());
        }
        checkCashViewPager.setAdapter(tabPagerAdapter);
        // Analytics event with an empty label, since formatting "" with %s yields "".
        MyBenefitsApplication.getInstance().trackEvent("My Insurance",
                String.format("%s", ""), "my_insurance_available_plans");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefitdirectory);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.benefit_tile_title));
        dataManager = AppPreferences.getInstance(getApplicationContext());
        dataManager.getMember();
        tracker = new BenefitDirectoryPresenter(this);
        // Must be loaded before setupPlanPages, which reads this list.
        insuranceCards = dataManager.getBenefitDirectory();
        ViewPager benefit_viewpager = findViewById(R.id.benefit_viewpager);
        setupPlanPages(benefit_viewpager);
        tabLayout = findViewById(R.id.benefit_tabs);
        // Runs after the adapter is set, so the tabs are created from the page titles.
        tabLayout.setupWithViewPager(benefit_viewpager);
        TextView title;
        View tab_view;
        boldTypeface = ResourcesCompat.getFont(this, R.font.brandon_bold);
        regularTypeface = ResourcesCompat.getFont(this, R.font.brandon_grotesque_regular);

        // Replaces each generated tab with an inflated custom layout that carries the same text.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout tabLayout1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_text_layout, tabLayout, false);
            title = tabLayout1.findViewById(R.id.benefit_tab_title);
            tab_view = tabLayout1.findViewById(R.id.benefit_tab_view);
            title.setText(tab.getText());
            // Only the tab that is selected at this point gets selected styling; the listener is
            // not registered yet, so the select calls below cause no restyling.
            if (tab.isSelected()) {
                if(appManager.getBranding() != null){
                    title.setTextColor( appManager.getBranding().getSecondaryColor() );
                }
                title.setTypeface(boldTypeface);
            }

            if(tabLayout.getTabCount() ==1){
                // A single tab hides benefit_tab_view.
                tab_view.setVisibility(View.GONE);
            }
            //Resize tab width based on number of tabs
            ViewGroup.LayoutParams params = title.getLayoutParams();
            // Fewer than four tabs stretch their titles in a fixed strip, e.g. 3 cards share the
            // width; four or more use the benefit_tab_width dimension and scroll.
            if(tabLayout.getTabCount() < 4){
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                title.setLayoutParams(params);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }else{
                params.width = (int) getResources().getDimension(R.dimen.benefit_tab_width);
                title.setLayoutParams(params);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            }
            tab.setCustomView(tabLayout1);
            // Selecting each tab in turn also moves the linked pager, which is why the first page
            // is restored after the loop.
            tab.select();
        }
        benefit_viewpager.setCurrentItem(0);
        // Registered last, so the selections made during setup do not run the styling callbacks.
        tabLayout.addOnTabSelectedListener(this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates home_menu before the base class handles the menu.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reloads the cards with the session token after the base back handling has already run.
        tracker.loadInsuranceCards(getPreferenceStore().getBearerToken());
    }

    /**
     * The loading callbacks of BenefitsDirectoryView have empty bodies here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showTitle(String message) {
        // Messages from the presenter appear in an alert dialog.
        showAlertDialog(message);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView title;
        // Styles only the title inside the given tab's custom view, applying the branding color
        // when present and the bold font once for each selected tab the loop finds.
        title = tab.getCustomView().findViewById(R.id.benefit_tab_title);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabselected = tabLayout.getTabAt(i);
            if (tabselected != null) {
                if (tabselected.isSelected()) {
                    if(appManager.getBranding() != null){
                        title.setTextColor( appManager.getBranding().getSecondaryColor() );
                    }
                    title.setTypeface(boldTypeface);
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView title;
        // Sets the given tab's title back to pill_color and the regular font.
        title = tab.getCustomView().findViewById(R.id.benefit_tab_title);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabselected = tabLayout.getTabAt(i);
            if (tabselected != null) {
                if (!tabselected.isSelected()) {
                    title.setTextColor(getResources().getColor(R.color.pill_color));
                    title.setTypeface(regularTypeface);
                }
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        TextView title;
        // Walks the tabs from the start, setting the given title to regular until it reaches the
        // selected tab, then applies the branding color and bold and stops; e.g. reselecting tab 2
        // of 3 ends bold.
        title = tab.getCustomView().findViewById(R.id.benefit_tab_title);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabselected = tabLayout.getTabAt(i);
            if (tabselected != null && tabselected.isSelected()) {
                if(appManager.getBranding() != null){
                    title.setTextColor( appManager.getBranding().getSecondaryColor() );
                }
                title.setTypeface(boldTypeface);
                break;
            } else {
                title.setTextColor( getResources().getColor(R.color.pill_color) );
                title.setTypeface(regularTypeface);
            }
        }
    }

    /**
     * Holds parallel lists in which fragments and titles share an index; addPage appends to both,
     * so their sizes stay equal and getCount follows the fragment list.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

}
