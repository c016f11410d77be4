/*
 * Full-width tappable row with a left icon, a bold label and a right caret for a FormField; the
 * caret is swapped for a progress spinner while loading. The constructor reads overrides from the
 * field's field_data JSON, then creates the icon, spinner, caret and label in that order, because
 * the label's RIGHT_OF and LEFT_OF rules need the icon and caret ids. Sizes and margins scale with
 * SdkState.baseFontSize, and reset reapplies the font and margins through update methods that
 * reuse the stored layout params. As a Listener, onDismissed shows the spinner and onSelected
 * restores the caret.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.Listener;
import com.gardafen.members.sdk.views.spinner.TDProgressSpinner;

import org.json.JSONObject;

public class IconLabelFieldView extends RelativeLayout implements FormFieldView, Listener {
    private Context context;
    private FormField field;

    /**
     * Applied to this view itself; its margins position the row within its parent.
     */
    private android.widget.LinearLayout.LayoutParams layoutParams;
    private int iconResId;
    private android.widget.RelativeLayout.LayoutParams iconParams;
    private ImageView iconView;

    private android.widget.RelativeLayout.LayoutParams labelParams;
    private android.widget.RelativeLayout.LayoutParams spinnerParams;
    private TextView label;
    private TDProgressSpinner spinner;
    public ImageView caretView;
    private android.widget.RelativeLayout.LayoutParams caretParams;

    /**
     * Unitless defaults that are multiplied by baseFontSize when applied; field_data height and
     * hPadding replace them.
     */
    private int iconSize = 80;
    private int horizontalPadding = 10;
    private int iconColor = Color.BLACK;
    /**
     * -1 means no fontSize override, and the bold font keeps its own size.
     */
    private float fontSize = -1;
    // Color.WHITE marks that no caret color was configured
    private int caretColor = Color.WHITE;
    private String fontWeight = null;

    @Override
    public FormField getField() {
        return field;
    }

    public IconLabelFieldView(final GardafenBaseActivity context, FormField field) {
        super(context);
        this.context = context;
        this.field = field;
        this.field.view = this;
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Must run before the add methods, which read iconSize, iconColor, caretColor and the font
        // settings.
        readFieldData();
        addIcon();
        addSpinner();
        addCaret();
        addLabel();
        applyColors();
        applyMargins();
        setOnClickListener(v -> {
            if (field.clickActionListener != null) {
                field.clickActionListener.bind(field);
            }
        });
    }

    private void applyMargins() {
        if (layoutParams == null) {
            return;
        }
        int marginLeft = this.getResources().getDimensionPixelSize(Dimens.fieldSideMargin);
        // Footer and TDFieldOptionEdgeToEdge fields drop the side margin.
        if (field.isFooter() || field.params.contains("TDFieldOptionEdgeToEdge")) {
            marginLeft = 0;
        }
        // Padding values are multiplied by baseFontSize and rounded, and the top also adds
        // field.topMargin. For example, padding.left 2 at baseFontSize 1.5 with a 16 px side
        // margin gives 16 + 3 = 19 px.
        layoutParams.setMargins(marginLeft + Math.round(field.padding.left * SdkState.baseFontSize), Math.round(field.padding.top * SdkState.baseFontSize) + field.topMargin, marginLeft + Math.round(field.padding.right * SdkState.baseFontSize), Math.round(field.padding.bottom * SdkState.baseFontSize));
        this.setLayoutParams(layoutParams);
        updateIcon();
        updateLabelMargins();
        updateSpinnerSize();
        updateCaretMargins();
    }

    private void addCaret() {
        caretView = new ImageView(context);
        caretView.setId(View.generateViewId());
        caretView.setImageResource(DrawableRes.caret);
        // A caretColor that resolves to white cannot be told apart from an unset one, so it also
        // uses the primary color.
        if (caretColor != Color.WHITE) {
            caretView.setColorFilter(caretColor);
        } else {
            caretView.setColorFilter(ColorUtils.getPrimaryColor(context));
        }
        caretParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        caretParams.addRule(RelativeLayout.CENTER_VERTICAL);
        caretParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        updateCaretMargins();
        addView(caretView);
    }

    private int getHorizontalPadding() {
        // For example, horizontalPadding 10 at baseFontSize 1.5 gives 15 px, which is used for the
        // icon's margins, the caret's left margin and the spinner's right margin.
        return Math.round(SdkState.baseFontSize * horizontalPadding);
    }

    private void updateCaretMargins() {
        int margin = getHorizontalPadding();
        // The caret's right margin is a fixed 15 scaled by baseFontSize, independent of hPadding.
        caretParams.setMargins(margin, 0, Math.round(15f * SdkState.baseFontSize), 0);
        caretView.setLayoutParams(caretParams);
    }

    private void applyColors() {
        int backgroundColor = Color.WHITE;
        if (!field.color.isEmpty()) {
            backgroundColor = ColorUtils.getColorByName(context, field.color);
        }
        // Draws a rounded background in the field color (white by default) with the contrast color
        // as its second color.
        ColorUtils.setRoundedBackground(this, backgroundColor, ColorUtils.toContrastColor(backgroundColor), false);
    }

    private void addIcon() {
        iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        iconView.setColorFilter(iconColor);
        if (!field.image.isEmpty()) {
            String imageName = field.image.toLowerCase().replace("-", "_");
            int identifier = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            // When no drawable matches, iconResId stays 0.
            if (identifier != 0) {
                iconResId = identifier;
                iconView.setImageResource(iconResId);
            }
        }
        iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        updateIcon();
        addView(iconView);
    }

    private void updateIcon() {
        // For example, iconSize 80 at baseFontSize 1.5 gives a minimum height of 120 px.
        iconView.setMinimumHeight(Math.round(iconSize * SdkState.baseFontSize));
        // Sets the image again on every update; with iconResId 0 the view shows no image.
        iconView.setImageResource(iconResId);
        int margin = getHorizontalPadding();
        iconParams.setMargins(margin, 0, margin, 0);
        iconView.setLayoutParams(iconParams);
    }

    private void addLabel() {
        label = new TextView(context);
        labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeps the label between the icon and the caret, so the caret and icon must already have
        // ids.
        labelParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        labelParams.addRule(RelativeLayout.LEFT_OF, caretView.getId());
        if (field.textColor.isEmpty()) {
            label.setTextColor(Color.BLACK);
        } else {
            label.setTextColor(ColorUtils.getColorByName(context, field.textColor));
        }
        updateLabelMargins();
        label.setText(field.title);
        label.setId(View.generateViewId());
        // Sets the labelFor accessibility relation from this row to the text view's id.
        setLabelFor(label.getId());
        applyFont();
        addView(label);
    }

    private void updateLabelMargins() {
        int margin = getResources().getDimensionPixelSize(Dimens.labelVerticalMargin);
        labelParams.setMargins(0, margin, 0, margin);
        label.setLayoutParams(labelParams);
    }

    private void addSpinner() {
        spinner = new TDProgressSpinner(context);
        spinner.setId(View.generateViewId());
        spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Shares the caret's right-aligned, vertically centered spot and starts hidden.
        spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spinnerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        spinner.setVisibility(GONE);
        updateSpinnerSize();
        addView(spinner);
    }

    private void updateSpinnerSize() {
        int sizeOfSpinner = this.getResources().getDimensionPixelSize(Dimens.spinnerSize);
        spinnerParams.width = sizeOfSpinner;
        spinnerParams.height = sizeOfSpinner;
        spinnerParams.setMargins(0, 0, getHorizontalPadding(), 0);
        spinner.setLayoutParams(spinnerParams);
    }

    private void applyFont() {
        TextStyle font = FontFactory.boldFont();
        // The override is scaled by currentFontSize, not baseFontSize; for example, 1.2 at 16
        // gives 19.2.
        if (fontSize != -1) {
            font.setSize(fontSize * SdkState.currentFontSize);
        }
        if (fontWeight != null && !fontWeight.isEmpty()) {
            // Only "medium" and "light" change the weight; any other value keeps the bold font.
            switch (fontWeight) {
                case "medium":
                    font.inMedium();
                    break;
                case "light":
                    font.inLight();
                    break;
            }
        }
        TextStyle.setFont(label, font);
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

    private void readFieldData() {
        Object fieldData = field.data.get("field_data");
        // Only a JSONObject under field_data is read; anything else keeps every default.
        if (fieldData != null && (fieldData instanceof JSONObject)) {
            JSONObject json = (JSONObject) fieldData;
            iconSize = json.optInt("height", 80);
            horizontalPadding = json.optInt("hPadding", 10);
            // optString with a null fallback leaves fontWeight null when the key is missing.
            fontWeight = json.optString("fontWeight", null);
            if (json.has("iconColor")) {
                iconColor = ColorUtils.getColorByName(context, json.optString("iconColor"));
            }
            if (json.has("caretColor")) {
                caretColor = ColorUtils.getColorByName(context, json.optString("caretColor"));
            }
            if (json.has("fontSize")) {
                fontSize = (float) json.optDouble("fontSize");
            }
        }
    }

    @Override
    public void onSelected() {
        // Restores the caret and hides the spinner.
        caretView.setVisibility(VISIBLE);
        spinner.setVisibility(GONE);
    }

    @Override
    public void onDismissed() {
        // Uses INVISIBLE so the caret keeps its space and the label does not widen while the
        // spinner shows; the announcement is the literal "Loading." string.
        caretView.setVisibility(INVISIBLE);
        spinner.setColorScheme(field);
        spinner.setVisibility(VISIBLE);
        announceForAccessibility("Loading.");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled row consumes no touches and so never clicks.
        return isEnabled() && super.onTouchEvent(event);
    }

    @Override
    public void reset() {
        // Font before margins; the margin pass also refreshes the icon, label, spinner and caret
        // layout.
        applyFont();
        applyMargins();
    }
}
