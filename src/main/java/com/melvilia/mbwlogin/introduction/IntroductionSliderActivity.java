/*
 * Runs the introduction slider: populatePages fills a list of five slide images, and initViews
 * builds a pager over that list and wires the buttons and page indicator. Page changes, whether
 * from swipes or the buttons, come through onPageSelected, which stores currentPosition and
 * updates the buttons, title and description. Next on the last page or Skip opens LoginActivity
 * and finishes this activity, passing whether the user reached the end.
 */
package com.melvilia.mbwlogin.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.loginredirect.mbw.MbwLoginHolder;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.widget.bubble.BannerIndicator;
import com.melvilia.mbwlogin.R;
import com.melvilia.mbwlogin.login.LoginActivity;

import java.util.ArrayList;

public class IntroductionSliderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The page the text and buttons reflect; onClick changes it before moving the pager, and
     * onPageSelected sets it from the pager.
     */
    private int currentPosition = 0;
    private IntroductionPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TextView titleText;
    private TextView descriptionText;
    private TextView nextButton;
    private TextView previousButton;
    private TextView skipButton;
    /**
     * Shared with the pager adapter as the same list, so its size sets both the page count and the
     * index of the last page.
     */
    private ArrayList<Integer> pageImageIds = new ArrayList<>();

    public IntroductionSliderActivity() {
    }

    /**
     * Maps page index to description text; any index outside 0 to 4 falls back to the first
     * description.
     */
    private int getDescriptionRes(int position) {
        switch(position) {
            case 0:
                return R.string.intro_description_1;
            case 1:
                return R.string.intro_description_2;
            case 2:
                return R.string.intro_description_3;
            case 3:
                return R.string.intro_description_4;
            case 4:
                return R.string.intro_description_5;
        }

        return R.string.intro_description_1;
    }

    /**
     * Maps page index to title text, with the same fallback to the first title as the description.
     */
    private int getTitleRes(int position) {
        switch(position) {
            case 0:
                return R.string.intro_title_1;
            case 1:
                return R.string.intro_title_2;
            case 2:
                return R.string.intro_title_3;
            case 3:
                return R.string.intro_title_4;
            case 4:
                return R.string.intro_title_5;
        }

        return R.string.intro_title_1;
    }

    private void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.nextButton = (TextView) findViewById(R.id.btn_next);
        this.skipButton = (TextView) findViewById(R.id.btn_skip);
        this.previousButton = (TextView) findViewById(R.id.btn_previous);
        // Hidden on start because the first page has no page before it.
        this.previousButton.setVisibility(View.INVISIBLE);
        this.titleText = (TextView) findViewById(R.id.intro_title);
        this.descriptionText = (TextView) findViewById(R.id.intro_description);
        // The adapter gets pageImageIds itself, so populatePages has to run before this, or the
        // pager would start with zero pages.
        this.pagerAdapter = new IntroductionPagerAdapter(this.getSupportFragmentManager(), this.pageImageIds);
        this.viewPager.setAdapter(this.pagerAdapter);
        // This runs before the listener is attached, so this initial selection does not go through
        // onPageSelected. updateText is called directly instead.
        this.viewPager.setCurrentItem(this.currentPosition);
        this.viewPager.addOnPageChangeListener(this);
        this.nextButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
        this.previousButton.setOnClickListener(this);
        this.updateText();
        BannerIndicator bannerIndicator = (BannerIndicator) this.findViewById(R.id.banner_indicator);
        bannerIndicator.setBubbleSizes(9, 8);

        bannerIndicator.bindPager(viewPager);
        // With the five pages added in populatePages, this gives five bubbles.
        bannerIndicator.setBubbleCount(this.pageImageIds.size());


        MyBenefitsApplication.getInstance().getTracker().setListener(null);
    }

    private void openLogin(boolean showIntro) {
        Intent intent = new Intent(this, LoginActivity.class);
        // True only when Next is pressed on the last page, and false when Skip is pressed.
        intent.putExtra("IntroSlider", showIntro);
        this.startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this));
        // Finishing removes the slider, so back from the login screen does not return to it.
        this.finish();
    }

    private void populatePages() {
        this.pageImageIds.add(R.drawable.intro_slide_1);
        this.pageImageIds.add(R.drawable.intro_slide_2);
        this.pageImageIds.add(R.drawable.intro_slide_3);
        this.pageImageIds.add(R.drawable.intro_slide_4);
        this.pageImageIds.add(R.drawable.intro_slide_5);
    }

    private void updateText() {
        this.titleText.setText(this.getTitleRes(this.currentPosition));
        this.descriptionText.setText(this.getDescriptionRes(this.currentPosition));
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
    }

    @Override
    public void onPageSelected(int pos) {
        this.currentPosition = pos;
        if (pos == 0) {
            this.previousButton.setVisibility(View.INVISIBLE);
        } else {
            this.previousButton.setVisibility(View.VISIBLE);
        }

        // With five pages the last index is 4, so page 4 gets the finish label and every other
        // page gets the next label.
        if (pos == this.pageImageIds.size() - 1) {
            this.descriptionText.setLines(2);
            this.nextButton.setText(this.getString(R.string.intro_finish));
            // Both branches hide the skip button, so it stays hidden after the first page change
            // whatever the page.
            this.skipButton.setVisibility(View.INVISIBLE);
        } else {
            this.descriptionText.setLines(2);
            this.nextButton.setText(this.getString(R.string.intro_next));
            this.nextButton.setVisibility(View.VISIBLE);
            this.skipButton.setVisibility(View.INVISIBLE);
        }

        this.updateText();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base class handles back, passing null to the login holder.
        MbwLoginHolder.getInstance().notifyUser(null);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // On the last page, for example index 4 of five, Next opens login with true instead of
            // moving the pager.
            if (this.currentPosition == this.pageImageIds.size() - 1) {
                this.openLogin(true);
            } else {
                // Pre-increment updates currentPosition before the pager is told. onPageSelected then sets the
                // same value again.
                this.viewPager.setCurrentItem(++this.currentPosition);
            }
        } else if (view.getId() == R.id.btn_skip) {
            this.openLogin(false);
        } else if (view.getId() == R.id.btn_previous) {
            // The previous button is invisible on page 0 and receives no clicks there, so this
            // decrement doesn't go below 0.
            this.viewPager.setCurrentItem(--this.currentPosition);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_introduction_slider);
        // Pages must be added before initViews, which creates the adapter and sets the indicator's
        // bubble count from this list.
        this.populatePages();
        this.initViews();
    }
}
