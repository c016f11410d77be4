package com.melvilia.mybenefitswork.ui.mybenefits.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvilia.core.model.Banner;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.mybenefitswork.R;

/**
 * One article banner: its image and title.
 */
public class BannerFragment extends Fragment {

    static BannerFragment newInstance(Banner banner) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putSerializable("Banner", banner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_banner_item, container, false);
        Banner banner = (Banner) getArguments().getSerializable("Banner");
        ((TextView) view.findViewById(R.id.banner_title)).setText(banner.getTitle());
        ImageUtils.loadImageWithPlaceholder(getContext(), banner.getBannerImageURL(),
                (ImageView) view.findViewById(R.id.banner_image), R.drawable.banner_placeholder);
        return view;
    }
}
