/*
 * Horizontal button made of an optional icon and an optional bold label for a FormField; any click
 * on it runs the field's clickActionListener. The icon comes from fixed drawables for the names
 * activateButton and loginButton, and otherwise from a drawable resource looked up by the field's
 * image name. onTouchEvent shows a pressed look while the row is held and clicks on release, and
 * reset reapplies the label font.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;

public final class IconButtonFieldView extends LinearLayout implements FormFieldView {
    private int textColor = Color.BLACK;

    private Context context;
    private FieldTextView labelButton;

    /**
     * Shared by the icon, the label and the touch release; it does nothing when the field has no
     * clickActionListener.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (field.clickActionListener != null) {
                field.clickActionListener.bind(field);
            }
        }
    };

    private ImageView iconView;
    private FormField field;

    @Override
    public FormField getField() {
        return field;
    }

    public IconButtonFieldView(final Context context, FormField field) {
        super(context);
        this.context = context;
        this.field = field;
        this.field.view = this;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Alignment options are checked in the order center, right, left; with none of them,
        // gravity stays unset.
        if (field.params.contains("TDFieldOptionCenter")) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else if (field.params.contains("TDFieldOptionRight")) {
            layoutParams.gravity = Gravity.RIGHT;
        } else if (field.params.contains("TDFieldOptionLeft")) {
            layoutParams.gravity = Gravity.LEFT;
        }
        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER_VERTICAL);
        if (field.name.equals("activateButton")) {
            addIcon(DrawableRes.activateIcon);
        } else if (field.name.equals("loginButton")) {
            addIcon(DrawableRes.loginIcon);
        } else {
            // Image names are lowercased and their hyphens become underscores. For example,
            // "Card-Front" looks up drawable card_front, and a name with no match (identifier 0)
            // adds no icon.
            String imageName = field.image.toLowerCase().replace("-", "_");
            int identifier = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            if (identifier != 0) {
                addIcon(identifier);
            }
        }
        // An empty textColor keeps black; the same color is restored when the pressed look ends.
        if (!field.textColor.isEmpty()) {
            textColor = ColorUtils.getColorByName(context, field.textColor);
        }
        // Without a title no label is created, so labelButton stays null and only the icon reacts
        // to presses.
        if (!field.title.isEmpty()) {
            labelButton = new FieldTextView(context, field);
            labelButton.setText(field.title);
            // The prefixed content description is set only once SdkState.started is true.
            if (SdkState.started) {
                labelButton.setContentDescription("_FooterIconButton|" + field.title);
            }
            applyFont();
            // Pads the label on the left and top only, spacing it from the icon.
            labelButton.setPadding(this.getResources().getDimensionPixelSize(Dimens.iconButtonLabelPaddingLeft), this.getResources().getDimensionPixelSize(Dimens.iconButtonLabelPaddingTop), 0, 0);
            labelButton.updateLinks();
            labelButton.setOnClickListener(clickListener);
            addView(labelButton);
            labelButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            labelButton.setTextColor(textColor);
        }
    }

    private void addIcon(int imageRes) {
        iconView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(layoutParams);
        iconView.setImageResource(imageRes);

        // The icon is hidden from accessibility, so only the label is announced.
        iconView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        if (!field.color.isEmpty()) {
            // A non-empty color tints the icon.
            iconView.setColorFilter(ColorUtils.getColorByName(context, field.color));
        }
        iconView.setOnClickListener(clickListener);
        addView(iconView);
    }

    private void applyFont() {
        TextStyle bodyFont = FontFactory.fieldBodyFont().inBold();
        // When limitFontScale holds for the field, setFont is also passed 1.2.
        if (TextStyle.limitFontScale(field)) {
            TextStyle.setFont(labelButton, bodyFont, 1.2f);
        } else {
            TextStyle.setFont(labelButton, bodyFont);
        }
    }

    /**
     * While pressed, the icon is dimmed to 55% alpha and the label switches to its contrast color.
     * The label exists only when the field has a title; without one only the icon changes.
     */
    private void setPressedState(boolean active) {
        if (active) {
            if (iconView != null) {
                iconView.setAlpha((float) 0.55);
            }
            if (labelButton != null) {
                labelButton.setTextColor(ColorUtils.toContrastColor(textColor));
            }
        } else {
            if (iconView != null) {
                iconView.setAlpha((float) 1);
            }
            if (labelButton != null) {
                labelButton.setTextColor(textColor);
            }
        }
    }

    @Override
    public Object getFieldValue() {
        return null;
    }

    @Override
    public void setFieldValue(Object o) {

    }

    @Override
    public void validate() {

    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a click listener, the default touch handling applies and no pressed look
        // appears.
        if (field.clickActionListener == null) {
            return super.onTouchEvent(event);
        }

        // Down and move show the pressed look, and every other action, cancel included, restores
        // it. Only up triggers the click, and every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            setPressedState(true);
        } else {
            setPressedState(false);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            callOnClick();
        }
        return true;
    }

    @Override
    public void reset() {
        applyFont();
    }
}
