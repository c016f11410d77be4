package com.melvilia.mybenefitswork.ui.mybenefits.banner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melvilia.core.model.Banner;

import java.util.ArrayList;

/**
 * The dashboard's article banners, one page each.
 */
public class BannerPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Banner> banners;

    public BannerPagerAdapter(FragmentManager fm, ArrayList<Banner> banners) {
        super(fm);
        this.banners = banners;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public Fragment getItem(int position) {
        return BannerFragment.newInstance(banners.get(position));
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    /** Pages are rebuilt when the banners change. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
