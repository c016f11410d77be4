/*
 * Renders a centred one-line banner as a form field: a localized "People" label, a people icon,
 * and the helper's token followed by an exclamation mark, all bottom-aligned in a horizontal row.
 * The row is exposed to accessibility as a single element, described by one localized sentence
 * built from the same token. Fonts are set after all three children exist and are reapplied by
 * reset. The field holds no value.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;

public final class PeopleBannerView extends LinearLayout implements FormFieldView {
    protected FormField field;
    private TextView leftLabel;
    private TextView rightLabel;

    public PeopleBannerView(Activity activity, FormField field) {
        super(activity);



        this.field = field;
        field.view = this;


        float density = this.getResources().getDisplayMetrics().density;

        // WRAP_CONTENT width with CENTER_HORIZONTAL gravity centres the whole banner in a vertical
        // LinearLayout parent. The field's topMargin is added on top of the scaled top padding.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(Math.round(field.padding.left * density),
                Math.round(field.padding.top * density) + field.topMargin,
                Math.round(field.padding.right * density),
                Math.round(field.padding.bottom * density));
        this.setLayoutParams(layoutParams);

        this.setOrientation(LinearLayout.HORIZONTAL);

        // Bottom gravity aligns both labels and the icon on their lower edges, and the icon's
        // bottom margin then lifts it slightly above that line.
        this.setGravity(Gravity.BOTTOM);

        this.leftLabel = new TextView(activity);
        this.leftLabel.setTextColor(Color.BLACK);
        this.leftLabel.setText(SdkState.baseHelper.getLocalizedString("People"));

        if ( Build.VERSION.SDK_INT >= 21 ) {
            this.leftLabel.setLetterSpacing(AppUtils.getScaledLetterSpacing(this.getContext()));
        }

        this.addView(this.leftLabel);
        this.setLabelFor(this.leftLabel.getId());

        ImageView imageView = new ImageView(activity);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These dp spacings become pixels by density: at density 2 they are 30, 22 and 17 px. At
        // density 1.5 the bottom margin of 12.75 rounds to 13.
        layoutParams.leftMargin = Math.round(15 * density);
        layoutParams.rightMargin = Math.round(11 * density);
        layoutParams.bottomMargin = Math.round(8.5f * density);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(DrawableRes.peopleIcon);
        this.addView(imageView);
        this.setLabelFor(imageView.getId());

        this.rightLabel = new TextView(activity);
        this.rightLabel.setTextColor(Color.BLACK);
        this.rightLabel.setText(SdkState.baseHelper.getGardafenToken() + "!");

        if ( Build.VERSION.SDK_INT >= 21 ) {
            this.rightLabel.setLetterSpacing(AppUtils.getScaledLetterSpacing(this.getContext()));
        }

        this.addView(this.rightLabel);
        this.setLabelFor(this.rightLabel.getId());

        // Called only after both labels exist, since applyFonts dereferences each of them.
        this.applyFonts();

        // The row is marked important and given one description, so screen readers announce the
        // banner as a single phrase instead of reading each child.
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        this.setContentDescription(SdkState.baseHelper.getLocalizedString("People Love %s!", SdkState.baseHelper.getGardafenToken()));
    }



    private void applyFonts() {
        TextStyle.setFont(this.rightLabel, FontFactory.fieldHeaderFont());
        TextStyle.setFont(this.leftLabel, FontFactory.fieldHeaderFont());
    }



    @Override
    public void reset() {
        this.applyFonts();
    }



    @Override
    public FormField getField() {
        return this.field;
    }



    @Override
    public void validate() {

    }



    @Override
    public int getBottomMargin() {
        return 0;
    }



    /**
     * Declared as String, a narrower return type that the override permits; the banner has no
     * value.
     */
    @Override
    public String getFieldValue() {
        return null;
    }



    @Override
    public void setFieldValue(Object value) {

    }

}
