/*
 * Builds a vertical row that shows a form field read-only: an optional gray title, a bold value
 * text transformed by the field's option params, and an optional colored divider. The constructor
 * does all layout in one pass: first the children, then the row's own margins, then width and
 * weight from size options, and finally fonts. reset only reapplies fonts. The field gets a
 * back-reference to this view. The value reported through FormFieldView is the field's stored
 * text, not the text shown on screen.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The `FieldRowLayout` class displays a read-only field: an optional title, a text value
 * and an optional bottom divider.
 */
public final class FieldRowLayout extends LinearLayout implements FormFieldView {
    /**
     * Title and value children; either stays null when the field's title or text is empty, so
     * later methods check for null before use.
     */
    private FieldTextView titleView;
    private FieldTextView textView;
    private com.gardafen.members.sdk.model.FormField field;
    private LinearLayout.LayoutParams layoutParams;

    /**
     * Create a FieldRowLayout view.
     *
     * @param context The current activity.
     * @param field The field metadata object.
     * @param eventListener The current screen controller.
     */
    public FieldRowLayout(Activity context, com.gardafen.members.sdk.model.FormField field,
            ScreenController eventListener) {
        super(context);

        this.field = field;
        // Links the field back to this view, so code holding the field can reach the row.
        field.view = this;
        this.setOrientation(VERTICAL);

        if (field.params.contains("TDFieldOptionRight")) {
            this.setGravity(Gravity.RIGHT);
        }

        float density = this.getResources().getDisplayMetrics().density;

        if (!field.title.isEmpty()) {
            titleView = new FieldTextView(context);
            LinearLayout.LayoutParams titleLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // Leaves 1.25dp under the title; at density 2 that rounds to 3 px.
            titleLayout.bottomMargin = Math.round(1.25f * density);
            titleView.setLayoutParams(titleLayout);
            titleView.setText(field.title);
            this.addView(this.titleView);

            titleView.setTextColor(ColorUtils.getColorByName(context, "darkGray"));
        }

        // Without text no value view is created, so the row may hold only a title and a divider.
        if (!field.text.isEmpty()) {
            String text = field.text;

            // At most one conversion runs, checked in the order full date, yes/no, state name. For
            // yes/no only an exact "Y" becomes Yes, and every other value becomes No, both
            // localized.
            if (field.params.contains("TDFieldOptionConvertFullDate")) {
                text = AppUtils.formatDateTimeLong(eventListener.getTimeZone(), text);
            } else if (field.params.contains("TDFieldOptionConvertBool")) {
                text = text.equals("Y") ? SdkState.baseHelper.getLocalizedString("Yes") : SdkState.baseHelper.getLocalizedString("No");
            } else if (field.params.contains("TDFieldOptionConvertState")) {
                try {
                    // The asset holds a JSON array of objects with value and text keys. The first
                    // entry whose value equals the raw text supplies the shown text, and an
                    // unmatched value stays as it is.
                    JSONArray states = new JSONArray(AppUtils.readAssetText(context,
                            "gardafen_sdk/state_strings.txt"));

                    for (int j = 0; j < states.length(); j++) {
                        JSONObject state = states.getJSONObject(j);

                        if (text.equals(state.optString("value"))) {
                            text = state.optString("text");
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // Keep the raw value when the state list can't be read.
                }
            }

            // Upper-casing runs after conversion, so a converted date or state name is capitalized
            // too.
            if (field.params.contains("TDFieldOptionCapitalizeCharacters")) {
                text = text.toUpperCase();
            }

            // Link fields use the constructor that also takes the field and controller; plain
            // values use the context-only one.
            if (this.field.params.contains("TDFieldOptionIsLink")) {
                textView = new FieldTextView(context, field, eventListener);
            } else {
                textView = new FieldTextView(context);
            }

            textView.setBold(true);
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));

            textView.setText(text);
            // A named text color overrides the default black.
            if (!field.textColor.isEmpty()) {
                textView.setTextColor(ColorUtils.getColorByName(context, field.textColor));
            } else {
                textView.setTextColor(Color.BLACK);
            }

            this.addView(textView);
        }

        // The row's own params start at full width. The branches below fill in the margins, and
        // the size loop later reads them back.
        this.layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        if (field.params.contains("TDFieldOptionHasBottomDivider")) {
            View spacer = new View(context);
            LinearLayout.LayoutParams dividerLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(Dimens.dividerHeight));

            // Divider margins add 7.5dp above and 3dp below the field padding. topMargin is added
            // after scaling, so it is already in pixels. Example at density 2 with zero padding
            // and topMargin 10: top = round(15) + 10 = 25, bottom = 6.
            int left = Math.round(field.padding.left * density);
            int top = Math.round((7.5f + field.padding.top) * density) + field.topMargin;
            int right = Math.round(field.padding.right * density);
            int bottom = Math.round((3f + field.padding.bottom) * density);

            dividerLayout.setMargins(left, top, right, bottom);

            spacer.setLayoutParams(dividerLayout);
            if (!field.color.isEmpty()) {
                spacer.setBackgroundColor(ColorUtils.getColorByName(context, field.color));
            } else {
                spacer.setBackgroundColor(getResources().getColor(ColorRes.divider));
            }
            this.addView(spacer);

            // Non-footer rows with a divider get the horizontal margin on the row itself; footer
            // rows keep zero row margins.
            if (!field.isFooter()) {
                int dividerPadding = getResources().getDimensionPixelSize(Dimens.horizontalMargin);
                this.layoutParams.setMargins(dividerPadding, 0, dividerPadding, 0);
            }
        } else {
            // Without a divider the row margins combine the horizontal margin with the scaled
            // field padding. If that margin is 32 px, then at density 2 with padding.left 4 the
            // left margin is 40.
            int dividerPadding = this.getResources().getDimensionPixelSize(Dimens.horizontalMargin);
            int left = dividerPadding + Math.round(field.padding.left * density);
            int top = Math.round(field.padding.top * density) + field.topMargin;
            int right = dividerPadding + Math.round(field.padding.right * density);
            int bottom = Math.round(field.padding.bottom * density);

            this.layoutParams.setMargins(left, top, right, bottom);
        }

        float weight = 0;
        int width = LayoutParams.MATCH_PARENT;

        int top = this.layoutParams.topMargin;
        int bottom = this.layoutParams.bottomMargin;
        int left = this.layoutParams.leftMargin;
        int right = this.layoutParams.rightMargin;

        // Fractional size options turn the row into a weighted child: zero width, a weight of a
        // half, two thirds or one third, and no side margins, while the top and bottom margins are
        // kept. If several appear, the last one in params wins.
        for (String param : field.params) {
            if (param.equals("TDFieldOptionHalfSize")) {
                weight = 0.5f;
                right = 0;
                width = 0;
                left = 0;
            } else if (param.equals("TDFieldOptionTwoThirdsSize")) {
                weight = 0.6666667f;
                right = 0;
                width = 0;
                left = 0;
            } else if (param.equals("TDFieldOptionThirdSize")) {
                weight = 0.33333334f;
                right = 0;
                width = 0;
                left = 0;
            } else if (param.equals("TDFieldOptionLocked")) {
            }
        }

        this.layoutParams.width = width;
        this.layoutParams.weight = weight;
        this.layoutParams.setMargins(left, top, right, bottom);

        setLayoutParams(this.layoutParams);
        // Every row gets 8dp of bottom padding below its content.
        this.setPadding(0, 0, 0, Math.round(8 * density));

        this.applyFonts();
    }

    /**
     * Picks fonts in priority order: header option, then bold without the pharmacy option, then
     * medium header, else body. The header font also pulls the value up by 6dp through negative
     * top padding.
     */
    private void applyFonts() {
        if (titleView != null) {
            TextStyle.setFont(titleView, FontFactory.fieldTitleLabelFont());
        }

        if (textView != null) {
            if (field.params.contains("TDFieldOptionFontHeader")) {
                TextStyle.setFont(textView, FontFactory.fieldHeaderFont());
                float scale = getResources().getDisplayMetrics().density;
                textView.setPadding(0, -Math.round(6 * scale), 0, 0);
            } else if (field.params.contains("TDFieldOptionBold") && !field.params.contains("TDFieldOptionFontPharmacy")) {
                TextStyle.setFont(textView, FontFactory.fieldBodyFont());
            } else if (field.params.contains("TDFieldOptionFontMediumHeader")) {
                TextStyle.setFont(textView, FontFactory.fieldHeaderFont());
            } else {
                TextStyle.setFont(textView, FontFactory.fieldBodyFont());
            }
        }
    }

    /**
     * Reapplies only fonts; text, margins and weights stay as the constructor set them.
     */
    @Override
    public void reset() {
        this.applyFonts();
    }

    @Override
    public com.gardafen.members.sdk.model.FormField getField() {
        return this.field;
    }

    /**
     * Set the title text of the FieldRowLayout.
     * @param text The text to display.
     */
    public void setText(String text) {
        // Only the title can change after construction; with no title view the call does nothing.
        if (this.titleView == null) {
            return;
        }

        this.titleView.setText(text);
    }

    @Override
    public String getFieldValue() {
        // Reports the field's stored text, not the converted display text, with every dollar sign
        // removed, e.g. "$1,200" gives "1,200"; empty text yields null.
        if (this.field.text.isEmpty()) {
            return null;
        }

        return this.field.text.replace("$", "");
    }

    @Override
    public void setFieldValue(Object fieldValue) {
        // no-op
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public void validate() {
        // no-op
    }
}
