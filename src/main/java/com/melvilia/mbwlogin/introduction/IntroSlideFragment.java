/*
 * Shows one introduction image, given by its drawable resource id. newInstance puts the id into
 * the arguments, onCreate reads it into imageResId, and onCreateView inflates the slide layout and
 * sets the image from that field.
 */
package com.melvilia.mbwlogin.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvilia.core.base.BaseFragment;
import com.melvilia.mbwlogin.R;

public class IntroSlideFragment extends BaseFragment {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int imageResId;

    public IntroSlideFragment() {
    }

    /**
     * The image id is stored under "IntroSlider" in the arguments. onCreate reads it back with the same
     * key.
     */
    public static IntroSlideFragment newInstance(Integer pageImage) {
        IntroSlideFragment f = new IntroSlideFragment();

        Bundle args = new Bundle();
        args.putInt("IntroSlider", pageImage);
        f.setArguments(args);
        return f;
    }

    /**
     * Needs imageResId to be set already, which onCreate does before onCreateView runs.
     */
    private void bindImage(View v) {
        ((ImageView) v.findViewById(R.id.intro_image)).setImageResource(this.imageResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.imageResId = args.getInt("IntroSlider");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_slide, container, false);
        this.bindImage(v);
        return v;
    }
}
