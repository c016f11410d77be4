/*
 * Gives a ViewPager one IntroSlideFragment per IntroSlide, in list order.
 */
package com.melvilia.rainnext.ui.introduction;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * This pager adapter is responsible for
 * working with fragment pages and instantiate
 * them according to position
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    /**
     * The empty list is replaced by the constructor's argument; the adapter keeps the caller's
     * list, so getCount follows its size.
     */
    ArrayList<IntroSlide> slides = new ArrayList<>();

    public IntroPagerAdapter(@NonNull FragmentManager fm, ArrayList<IntroSlide> slides) {
        super(fm);
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment from the slide's image id and text; FragmentPagerAdapter calls
        // this only when it has no fragment for the position yet.
        return IntroSlideFragment.newInstance(slides.get(position).getImageRes(),slides.get(position).getText());
    }
}
