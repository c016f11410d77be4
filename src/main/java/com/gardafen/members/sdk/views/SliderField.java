/*
 * Lays out a form field as an optional title above an OptionSeekBar, with the option labels drawn
 * by this view's onDraw. Margins come from the field's padding scaled by SdkState.baseFontSize. A
 * change in measured size reapplies the fonts and margins and resets the seek bar. Values are read
 * from the seek bar, and a String value is applied by mapping the matching option's index onto the
 * seek bar's progress range.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.FormFieldView;

public final class SliderField
        extends LinearLayout
        implements FormFieldView {
    private FormField field;
    private OptionSeekBar slider;
    private int measuredWidth;
    private int measuredHeight;
    private FieldView titleView;

    public SliderField(Activity activity, FormField formField) {
        super(activity);
        field = formField;
        field.view = this;
        setOrientation(VERTICAL);
        applyLayoutParams();
        slider = new OptionSeekBar(activity, formField);
        // The content description, built from the field name, is set only when SdkState.started is
        // true.
        if (SdkState.started) {
            slider.setContentDescription("_Slider_" + formField.name);
        }
        formField.view = this;
        addView(slider);
        addTitle();
        // A LinearLayout skips onDraw by default; this turns it on so the labels are drawn.
        setWillNotDraw(false);
        addOnLayoutChangeListener(this::onLayoutChanged);
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Compares with the last handled size, so repeated layouts at the same size do not reset
        // again.
        if (measuredWidth != getMeasuredWidth() || measuredHeight != getMeasuredHeight()) {
            reset();
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
        }
    }

    private void applyTitleFont() {
        if (titleView != null && titleView.textView != null) {
            TextStyle.setFont(titleView.textView, FontFactory.boldFont());
        }
    }

    private void addTitle() {
        if (field.title != null && !field.title.isEmpty()) {
            titleView = new FieldView(getContext(), field);

            // The title is centered when the field's params contain this flag.
            if (field.params.contains("TDFieldOptionTextAlignCenter")) {
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            titleView.textView.setTextColor(Color.BLACK);
            applyTitleFont();
            // Index 0 places the title above the seek bar.
            addView(titleView, 0);
            field.view = this;
        }
    }

    public boolean hasChecked() {
        return slider.isInteractive();
    }

    @Override
    public void reset() {
        applyTitleFont();
        applyLayoutParams();

        if (slider != null) {
            slider.reset();
        }
    }

    public void resetSlider() {
        slider.lock();
        slider.invalidate();
    }

    @Override
    public void validate() {

    }

    /**
     * Each margin is the padding times SdkState.baseFontSize plus the side margin, with five extra
     * units at the bottom. Example with baseFontSize 16 and padding.bottom 1: the bottom margin is
     * 16 + 80 = 96 px.
     */
    protected void applyLayoutParams() {
        int settings = getResources().getDimensionPixelSize(Dimens.fieldSideMargin);

        if (field.isFooter()) {
            settings = 0;
        }

        LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(settings + Math.round(field.padding.left * SdkState.baseFontSize), Math.round(field.padding.top * SdkState.baseFontSize) + field.topMargin, settings + Math.round(field.padding.right * SdkState.baseFontSize), Math.round(field.padding.bottom * SdkState.baseFontSize) + Math.round(SdkState.baseFontSize * 5.0F));
        setLayoutParams(params);
    }

    @Override
    public int getBottomMargin() {
        // Reads the bottom margin set by applyLayoutParams.
        return ((LinearLayout.LayoutParams) getLayoutParams()).bottomMargin;
    }

    @Override
    public FormField getField() {
        return this.field;
    }

    @Override
    public Object getFieldValue() {
        return slider.getFieldValue();
    }

    @Override
    public void setFieldValue(Object value) {
        if (value instanceof String) {
            setCheckOnForOptionValue((String) value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (slider != null) {
            // Labels are placed relative to the seek bar's top.
            slider.drawLabels(field, canvas, slider.getTop());
        }
    }

    public void setCheckOnForOptionValue(String optionValue) {
        // With fewer than two options the divisor size - 1 would be zero, so nothing is set.
        if (field.options.size() < 2) {
            return;
        }

        for (int i = 0; i < field.options.size(); i++) {
            FieldOption option = field.options.get(i);

            if (option.value.equals(optionValue)) {
                // Example with 5 options, max 100 and a match at index 2: 2 / 4 * 100 = 50. With
                // no match, the progress stays unchanged.
                int progress = Math.round((float) field.options.indexOf(option) / (field.options.size() - 1) * (slider.getMax()));
                slider.hasValue = true;
                slider.setProgress(progress);
                break;
            }
        }
    }
}
