/*
 * Shows one intro slide's image and text. newInstance stores the drawable id and text in the
 * argument bundle, onCreate reads them back into fields, and onCreateView inflates the layout and
 * binds them to its views. Passing them as arguments lets the framework rebuild the fragment with
 * the same content, since it keeps the arguments and uses the empty constructor.
 */
package com.melvilia.rainnext.ui.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.rain.core.LayoutIds;
import app.rain.core.ViewIds;
import com.melvilia.core.base.BaseFragment;

/**
 * This class acts as a slide for ViewPager
 * It basically builds view holder with data
 * and passes it to be added further
 */
public class IntroSlideFragment extends BaseFragment {

    private int imageRes;
    private String text;

    /**
     * The framework re-creates fragments through this no-argument constructor, so content must
     * come from the arguments.
     */
    public IntroSlideFragment() {
        // Required empty public constructor
    }

    /**
     * The two keys written here must match the ones onCreate reads.
     */
    public static IntroSlideFragment newInstance(Integer imageUrl, String text) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        Bundle args = new Bundle();
        args.putInt("rainIntroSlider", imageUrl);
        args.putString("rainIntroSliderContent", text);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        ImageView imageView = view.findViewById(ViewIds.slideImage);
        TextView textView = view.findViewById(ViewIds.slideText);

        // The image is set as a resource id; without arguments the field stays 0.
        imageView.setImageResource(imageRes);
        textView.setText(text);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: imageRes 0 and text null.
        if (bundle != null) {
            imageRes = bundle.getInt("rainIntroSlider");
            text = bundle.getString("rainIntroSliderContent");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.fragmentIntroSlide, container, false);
        // Relies on onCreate having already filled imageRes and text, which the fragment lifecycle
        // guarantees by calling onCreate before onCreateView.
        bindViews(view);
        return view;
    }
}
