/*
 * Shows a form field's options as a row of equal-width tappable text segments and tracks which one
 * is chosen. The constructor builds one TextView per option in option order, so child i matches
 * option i. A tap calls selectItem, which restyles every segment, stores the option and notifies
 * the selection listener. getFieldValue returns the chosen option's value, or null when none is
 * chosen.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.FormFieldView;

public final class SegmentControlField
        extends LinearLayout
        implements FormFieldView {
    private FormField field;
    private Context context;
    private FieldOption selectedItem;
    private OnSelectionChangeListener selectionListener;

    public SegmentControlField(Context context, FormField field) {
        super(context);
        this.field = field;
        this.context = context;
        // Links the model back to this view and writes a 10 dp top margin into the shared field,
        // which the margins below also use.
        field.view = this;

        float density = getResources().getDisplayMetrics().density;

        field.topMargin = Math.round(10 * density);

        // Side margin comes from resources and drops to 0 for footer fields.
        int settings = getResources().getDimensionPixelSize(Dimens.fieldSideMargin);

        if (field.isFooter()) {
            settings = 0;
        }

        // The weight sum equals the option count and each segment has weight 1, so the segments
        // split the width evenly.
        setWeightSum(field.options.size());

        LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(30 * density));

        // Example with density 2, padding.top 4 and the 20 px top margin: the top margin is 8 + 20
        // = 28 px. The height is fixed at 30 dp.
        params.setMargins(settings, Math.round((field.padding.top * density)) + field.topMargin, settings, Math.round((field.padding.bottom * density)));
        setLayoutParams(params);

        for (int i = 0; i < field.options.size(); i++) {
            // Copied to a final local so the click listener can use it.
            final int index = i;
            FieldOption option = field.options.get(i);

            TextView textView = new TextView(context);
            LayoutParams itemParams = new LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            itemParams.weight = 1;
            textView.setLayoutParams(itemParams);
            textView.setGravity(Gravity.CENTER);
            setTextSize(textView);
            textView.setTextColor(Color.WHITE);
            textView.setText(option.text);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(index);
                }
            });

            boolean selected = option.selected;

            // If several options start selected, the last one becomes selectedItem, while each of
            // them is drawn as selected.
            if (selected) {
                selectedItem = option;
            }

            updateItemStyle(textView, selected);
            addView(textView);
        }
    }

    private void selectItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            updateItemStyle(child, i == index);
        }

        // Works because child order matches option order.
        selectedItem = field.options.get(index);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    /**
     * Selected segments use the fill color looked up by the field's color name, and others use the
     * unselected color resource. The border is the contrast color of the fill in both cases.
     */
    private void updateItemStyle(View view, boolean selected) {
        int fillColor = getResources().getColor(ColorRes.segmentUnselected);
        int strokeColor;
        boolean dashed = false;

        if (selected) {
            fillColor = ColorUtils.getColorByName(context, field.color);
            strokeColor = ColorUtils.toContrastColor(fillColor);
        } else {
            strokeColor = ColorUtils.toContrastColor(fillColor);
        }

        ColorUtils.setRoundedBackground(view, fillColor, strokeColor, dashed);
    }

    private void setTextSize(TextView textView) {
        TextStyle.setFont(textView, FontFactory.smallMediumFont());
    }

    @Override
    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child instanceof TextView) {
                setTextSize((TextView) child);
            }
        }
    }

    @Override
    public void validate() {
    }

    @Override
    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(Dimens.segmentBottomMargin);
    }

    @Override
    public FormField getField() {
        return this.field;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        selectionListener = listener;
    }

    @Override
    public String getFieldValue() {
        // Null until an option has been preselected or tapped.
        return selectedItem == null ? null : selectedItem.value;
    }

    @Override
    public void setFieldValue(Object value) {

    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }
}
