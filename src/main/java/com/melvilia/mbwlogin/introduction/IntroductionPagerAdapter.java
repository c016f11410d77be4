/*
 * Supplies the introduction pager with one IntroSlideFragment per drawable id in the list it is
 * given.
 */
package com.melvilia.mbwlogin.introduction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class IntroductionPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Integer> pageIds = new ArrayList<>();

    public IntroductionPagerAdapter(FragmentManager fm, ArrayList<Integer> pageIds) {
        super(fm);
        // Keeps the caller's list rather than a copy, so items added to that list later change
        // getCount.
        this.pageIds = pageIds;
    }

    @Override
    public int getCount() {
        return pageIds.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for a position, so each
        // slide is built once per fragment manager.
        return IntroSlideFragment.newInstance(this.pageIds.get(position));
    }
}
