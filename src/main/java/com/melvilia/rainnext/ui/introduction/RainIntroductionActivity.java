/*
 * Runs a three-slide introduction before sign-up. onCreate sets the layout and toolbar, builds the
 * slides, then wires the pager, action button and bubble indicator; the slides must exist first
 * because the adapter and the bubble count read that list. currentPosition is shared: swipes
 * update it through onPageSelected and the button advances it. On the last slide the button marks
 * the first-time flag, opens sign-up and tracks an event. Pressing back also starts a home
 * activity that is looked up by class name.
 */
package com.melvilia.rainnext.ui.introduction;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.res.ColorIds;
import app.rain.core.DrawableIds;
import app.rain.core.LayoutIds;
import app.res.StringIds;
import app.rain.core.TextIds;
import app.rain.core.ViewIds;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.widget.bubble.BannerIndicator;
import com.melvilia.rainnext.ui.signup.signup_success.RainSingupActivity;

import java.util.ArrayList;

public class RainIntroductionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ArrayList<IntroSlide> slides = new ArrayList<>();
    /**
     * The page index currently shown, kept in step by onPageSelected and onNextClicked.
     */
    private int currentPosition = 0;
    private ViewPager viewPager;
    private TextView actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRainIntroduction);

        setupToolbar();
        setToolbarTitle2(getString(TextIds.introTitle));
        createSlides();
        setupViews();
    }

    /**
     * Setup view and their
     * corresponding listeners
     */
    private void setupViews() {
        viewPager = findViewById(ViewIds.introPager);
        actionButton = findViewById(ViewIds.introAction);

        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(), slides);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);

        actionButton.setOnClickListener(this::onNextClicked);

        //setupIndicator
        BannerIndicator bannerIndicator = (BannerIndicator) findViewById(ViewIds.introIndicator);
        bannerIndicator.setBubbleSizes(9, 8);
        bannerIndicator.setBubbleSelectedColor(getResources().getColor(StringIds.titleText));
        bannerIndicator.bindPager(viewPager);
        // The bubble count matches the slide list, so there is one bubble per slide.
        bannerIndicator.setBubbleCount(slides.size());

    }

    /**
     * Implementation of click listener method
     * for the action view
     */
    private void onNextClicked(View view) {
        // The last index is size - 1, so with three slides the button finishes on index 2 and
        // advances on 0 and 1.
        if (currentPosition == slides.size() - 1) {
            // The first-time flag is saved before sign-up opens.
            getSessionManager().setFirstTimeRain(true);
            hideKeyboard();
            startActivityWithBundle(RainSingupActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Rain", "signup", "launch");

        } else {
            // Pre-increment moves to the next page; the pager then calls onPageSelected, which
            // stores the same index.
            viewPager.setCurrentItem(++currentPosition);
        }
    }

    /**
     * Here we create slides and add them
     * to list of slides so adapter can use it
     * to create slide fragments
     */
    private void createSlides() {
        IntroSlide introSlide1 = new IntroSlide(DrawableIds.introSlideFirst, getString(TextIds.introSlideFirstText));
        IntroSlide introSlide2 = new IntroSlide(DrawableIds.introSlideSecond, getString(TextIds.introSlideSecondText));
        IntroSlide introSlide3 = new IntroSlide(DrawableIds.introSlideThird, getString(TextIds.introSlideThirdText));
        slides.add(introSlide1);
        slides.add(introSlide2);
        slides.add(introSlide3);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The button reads "finish" only on the last page, e.g. index 2 of 3, and "next" on any
        // other page.
        if (position == slides.size() - 1) {
            actionButton.setText(getString(TextIds.introFinish));
        } else {
            actionButton.setText(getString(TextIds.introNext));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ColorIds.primaryColor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the home activity is started as well.
        super.onBackPressed();
        try {
            // Loading the class by name needs no compile-time reference to it; if it is absent,
            // the trace is printed and nothing starts.
            Class home = Class.forName("com.melvilia.mybenefitswork.ui.home.HomeActivity");
            startActivityWithBundle(home, ActivityTransitions.makeFadeAnimationBundle(this));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
