/*
 * Wraps a custom seek bar with an info label and an arrow that follow the thumb. The constructor
 * inflates a layout, reads styling attributes by index, tints the progress layers and thumb, then
 * sets max and initial progress; the info label can be hidden by an attribute. Every progress
 * change goes through setInfoPosition, which snaps progress to a multiple of 5, writes it back to
 * the seek bar and moves the arrow and label to the thumb's x. Positions depend on measured
 * widths, so the first placement is posted with a short delay. setSeekBarChangeListener replaces
 * this view as the seek bar's single listener, after which the label no longer follows the thumb.
 */
package com.melvilia.mybenefitswork.component.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.styles.StyleableIds;

import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

public class DynamicSeekbar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private CustomSeekbar seekBar;
    private TextView infoView;
    private View arrow;
    private LinearLayout infoLayout;
    private LinearLayout containerLayout;
    private AppManager appManager;

    public DynamicSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private int resolveColor(int color) {
        return ResourcesCompat.getColor(getResources(), color, null);
    }

    /**
     * Gives the thumb centre's x inside the seek bar: left padding plus the track width scaled by
     * progress/max, using integer math. Example: width 300, padding 20 on each side, so the track
     * is 260; progress 25 of max 50 gives 20 + 6500/50 = 150. Max must be nonzero.
     */
    private int resolveProgressX(SeekBar seekBar) {
        int drawableWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int leftBound = seekBar.getPaddingLeft() + (drawableWidth * seekBar.getProgress() / seekBar.getMax());
        return leftBound;
    }

    // Rounds the progress to the nearest multiple of 5.
    private int snapToDiscrete(int progress) {
        // Integer progress divided by 5 only ever has a fraction of .0, .2, .4, .6 or .8, so ties
        // cannot occur. Example: 12 gives 2.4, which rounds to 2 and so 10; 13 gives 2.6, which
        // rounds to 3 and so 15.
        return 5 * Math.round(progress / 5f);
    }

    /**
     * Centres the label on the thumb but clamps it. If the right half would reach the seek bar's
     * width, the right edge is aligned to that width. If the left half would reach the left
     * padding, the seek bar's own x is used. Example: width 300, label 60: progressX 150 gives
     * 120; progressX 280 gives 280 + 30 >= 300, so 240.
     */
    private int resolveInfoX(SeekBar seekBar, View info) {
        int progressX = resolveProgressX(seekBar);
        int seekBarWidth = seekBar.getWidth();
        if (progressX + info.getWidth() / 2 >= seekBarWidth) {
            progressX = seekBarWidth - info.getWidth();
        } else if (progressX - info.getWidth() / 2 <= seekBar.getPaddingLeft()) {
            progressX = (int) seekBar.getX();
        } else {
            progressX = progressX - info.getWidth() / 2;
        }
        return progressX;
    }

    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, and added only by the final addView, so all styling is
        // applied before the content joins this layout. With null attrs, no max, progress or
        // styling is set.
        View myView = inflater.inflate(R.layout.dynamic_seek_bar_view, this, false);
        seekBar = (CustomSeekbar) myView.findViewById(R.id.seekBar);
        arrow = myView.findViewById(R.id.arrow);
        infoView = (TextView) myView.findViewById(R.id.tvInfo);
        infoLayout = (LinearLayout) myView.findViewById(R.id.llInfo);
        containerLayout = (LinearLayout) myView.findViewById(R.id.llContainer);
        seekBar.setOnSeekBarChangeListener(this);
        appManager = AppManager.getInstance();
        if (attrs != null) {
            // Attributes are read by index into StyleableIds.attrSetD, so each index
            // must match the order of that array.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSetD, 0, 0);
            // Defaults when an attribute is absent: info height 10px, max 50, initial progress 10,
            // info shown.
            int infoHeight = a.getDimensionPixelSize(13, 10);
            int progressStyle = a.getResourceId(12, 0);
            int progressColorStyle = a.getResourceId(11, 0);
            int progressColor = a.getResourceId(10, 0);
            int secondaryProgressColor = a.getResourceId(9, 0);
            int infoWidth = a.getDimensionPixelSize(3, 0);
            int infoTextSize = a.getDimensionPixelSize(5, 0);
            int infoTextColor = a.getResourceId(4, 0);
            int infoCornerRadius = a.getInt(2, 0);
            int infoBackground = a.getResourceId(0, 0);
            int seekBarMax = a.getInt(7, 50);
            final int seekBarThumbProgress = a.getInt(8, 10);
            boolean hideInfo = a.getBoolean(6, false);
            String valueText = a.getString(1);
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            if (progressStyle != 0) {
                seekBar.applyProgressStyle(progressStyle, infoHeight);
            }
            // A progress colour style replaces the whole progress drawable. Otherwise the existing
            // drawable must be a LayerDrawable for the cast, and its layers are tinted in place.
            if (progressColorStyle != 0) {
                seekBar.setProgressDrawable(getResources().getDrawable(progressColorStyle));
            } else {
                LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
                // The progressColor attribute only turns this tint on. The colour applied is the
                // branding secondary colour, and only when branding exists.
                if (progressColor != 0) {
                    Drawable drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                    if (appManager.getBranding() != null) {
                        drawable.setColorFilter(appManager.getBranding().getSecondaryColor(), mode);
                    }
                    layerDrawable.setDrawableByLayerId(android.R.id.progress, drawable);
                }
                if (secondaryProgressColor != 0) {
                    Drawable secondaryDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
                    secondaryDrawable.setColorFilter(resolveColor(secondaryProgressColor), mode);
                    layerDrawable.setDrawableByLayerId(android.R.id.background, secondaryDrawable);
                }
            }
            // Max is set before progress so that a large initial progress is not clamped against
            // the previous max. This setProgress fires onProgressChanged before layout, so its
            // positions are replaced by the delayed call below.
            seekBar.setMax(seekBarMax);
            seekBar.setProgress(seekBarThumbProgress);
            if (appManager.getBranding() != null) {
                seekBar.getThumb().setColorFilter(appManager.getBranding().getSecondaryColor(), mode);
            }
            // GONE on both the label row and its container removes their space as well as hiding
            // them.
            if (!hideInfo) {
                infoLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.VISIBLE);
                if (infoWidth != 0) {
                    LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    llParams.width = infoWidth;
                    infoView.setLayoutParams(llParams);
                }
                if (infoTextSize != 0) {
                    infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
                }
                if (infoTextColor != 0) {
                    infoView.setTextColor(resolveColor(infoTextColor));
                }
                // A given background colour gets a 1px grey stroke. Without one, the fill is white
                // with no stroke. The corner radius is read as an int and applied as pixels.
                if (infoBackground != 0) {
                    int strokeColor = Color.parseColor("#ffc9c9cb");
                    GradientDrawable infoBackgroundDrawable = new GradientDrawable();
                    infoBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                    if (infoCornerRadius != 0) {
                        infoBackgroundDrawable.setCornerRadius(infoCornerRadius);
                    }
                    infoBackgroundDrawable.setColor(resolveColor(infoBackground));
                    infoBackgroundDrawable.setStroke(1, strokeColor);
                    infoView.setBackground(infoBackgroundDrawable);
                } else {
                    GradientDrawable infoBackgroundDrawable = new GradientDrawable();
                    infoBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                    if (infoCornerRadius != 0) {
                        infoBackgroundDrawable.setCornerRadius(infoCornerRadius);
                    }
                    infoBackgroundDrawable.setColor(resolveColor(R.color.text_white));
                    infoView.setBackground(infoBackgroundDrawable);
                }
                // A 50 ms delay lets the seek bar, arrow and label be measured first. The call
                // snaps the initial progress, for example 12 to 10, which also rewrites the seek
                // bar's progress.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInfoPosition(seekBarThumbProgress);
                    }
                }, 50);
                // Text from the attribute is shown first. If the delayed snap changes the
                // progress, onProgressChanged overwrites it with the number.
                if (!TextUtils.isEmpty(valueText)) {
                    this.infoView.setText(valueText);
                } else {
                    this.infoView.setText(seekBarThumbProgress + "");
                }
            } else {
                infoLayout.setVisibility(View.GONE);
                containerLayout.setVisibility(View.GONE);

            }
        }
        addView(myView);
    }

    /**
     * The arrow is centred on the thumb (x minus half its width), while the label is clamped by
     * resolveInfoX. setProgress with a changed value re-enters onProgressChanged once; the second
     * snap is unchanged, so the recursion stops there.
     */
    private void setInfoPosition(int progress) {
        int snappedProgress = snapToDiscrete(progress);
        seekBar.setProgress(snappedProgress);
        arrow.setX(resolveProgressX(seekBar) - arrow.getWidth() / 2);
        infoView.setX(resolveInfoX(seekBar, infoView));
    }


    /**
     * The text is set after positioning, so it overrides any number written by a re-entrant
     * onProgressChanged.
     */
    public void showInfo(String info, int progress) {
        setInfoPosition(progress);
        infoView.setText(info);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        setInfoPosition(progress);
        infoView.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Changing max alone does not move the arrow or label until the progress changes.
     */
    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * A touch listener that consumes events stops the seek bar from tracking drags.
     */
    public void setSeekBarOnTouchListner(OnTouchListener onTouchListener) {
        seekBar.setOnTouchListener(onTouchListener);
    }
}
