/*
 * Lays out a field as a horizontal row: an optional icon looked up by drawable name and tinted,
 * followed by the field's title in a FieldTextView shown in the bold body font. Field options
 * decide width weight, gravity and margins. Both children share one click listener that hands the
 * field to its clickActionListener. It holds no value, so the value and validation methods do
 * nothing.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

/**
 * Shows a field's optional icon and bold title side by side
 */
public final class FormFieldView2 extends LinearLayout implements com.gardafen.members.sdk.utils.FormFieldView {
    private FormField field;
    /**
     * Shared by icon and title; clicks do nothing when the field has no listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (field.clickActionListener != null) {
                field.clickActionListener.bind(field);
            }
        }
    };
    private FieldTextView textView;

    public FormFieldView2(final Activity activity, final FormField field) {
        super(activity);
        this.field = field;
        field.view = this;

        int horizontalMarginsLeft = getResources().getDimensionPixelSize(Dimens.fieldMargin);
        int horizontalMarginsRight = getResources().getDimensionPixelSize(Dimens.fieldMargin);

        // Footer fields drop only the left margin; the right one stays.
        if (field.isFooter()) {
            horizontalMarginsLeft = 0;
        }

        // On API levels below 17 a calendarButton field stops here, leaving this view with no
        // children and no layout params of its own.
        if (field.name != null && field.name.equals("calendarButton")) {
            if (Build.VERSION.SDK_INT < 17) {
                return;
            }
        }

        int width = LayoutParams.WRAP_CONTENT;
        float weight = 0;
        // Sizing options set width 0 plus a weight so the parent LinearLayout splits its width,
        // and they clear the side margins; if several are present the last one in the list wins.
        for (String option : field.params) {
            if (option.equals("TDFieldOptionHalfSize")) {
                horizontalMarginsLeft = 0;
                horizontalMarginsRight = 0;
                width = 0;
                weight = 0.5f;
            } else if (option.equals("TDFieldOptionTwoThirdsSize")) {
                horizontalMarginsLeft = 0;
                horizontalMarginsRight = 0;
                width = 0;
                weight = 0.66666667f;
            } else if (option.equals("TDFieldOptionThirdSize")) {
                horizontalMarginsLeft = 0;
                horizontalMarginsRight = 0;
                width = 0;
                weight = 0.33333334f;
            }
        }

        float scale = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.weight = weight;

        // The first match among centre, right and left decides gravity; none leaves the default.
        if (field.params.contains("TDFieldOptionCenter")) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else if (field.params.contains("TDFieldOptionRight")) {
            params.gravity = Gravity.RIGHT;
        } else if (field.params.contains("TDFieldOptionLeft")) {
            params.gravity = Gravity.LEFT;
        }

        // Padding is scaled by density while topMargin is added as is; e.g. at density 2.0 a left
        // padding of 8 adds 16 px on top of fieldMargin.
        params.setMargins(horizontalMarginsLeft +
                Math.round(scale * field.padding.left), field.topMargin + Math.round(scale * field.padding.top), horizontalMarginsRight +
                Math.round(scale * field.padding.right), Math.round(scale * field.padding.bottom));

        this.setLayoutParams(params);

        if (!field.image.isEmpty()) {
            ImageView imageView = new ImageView(activity);
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params2);
            // Resource names are derived by lower-casing and turning hyphens into underscores, so
            // "Icon-Star" looks up drawable icon_star; getIdentifier returns 0 when there is none
            // and the image stays empty.
            int resourceId = activity.getResources().getIdentifier(field.image.toLowerCase().replace("-", "_"), "drawable", activity.getPackageName());
            if (resourceId != 0) {
                imageView.setImageResource(resourceId);
            }
            if (!field.color.isEmpty()) {
                imageView.setColorFilter(ColorUtils.getColorByName(activity, field.color));
            } else {
                imageView.setColorFilter(Color.BLACK);
            }

            imageView.setOnClickListener(clickListener);

            // Hidden from screen readers so only the title is read.
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            this.addView(imageView);
        }

        if (!field.title.isEmpty()) {
            // The FieldTextView constructor sets field.view to the text view, replacing the
            // reference to this row set above.
            textView = new FieldTextView(activity, field);
            textView.setText(field.title);

            textView.updateLinks();

            // Replaces the listener the FieldTextView constructor installed with the shared one.
            textView.setOnClickListener(clickListener);
            this.addView(textView);

            // These params replace the ones FieldTextView set for itself, placing the title 10 dp
            // right of the icon and centred vertically.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = Math.round(scale * 10);
            params.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(params);
        }

        applyBoldFont();

    }

    /**
     * Forces the bold body font over whatever the text view chose; a later setText on it reruns
     * its own applyFont, so reset calls this again.
     */
    private void applyBoldFont() {
        if (textView != null) {
            TextStyle.setFont(textView, FontFactory.fieldBodyFont().inBold());
        }
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public FormField getField() {
        return field;
    }

    @Override
    public Object getFieldValue() {
        return null;
    }

    @Override
    public void setFieldValue(Object value) {
    }

    @Override
    public void reset() {
        applyBoldFont();
    }

    @Override
    public void validate() {

    }

}
