/*
 * A RelativeLayout button built from a FormField, with a label, an icon at the right edge, an
 * optional call or fax icon at the left, and a progress spinner that starts hidden. setup links
 * field.view back to this view and adds the children. When a field is present it then applies
 * margins, text, colours, icon image, text tint, left icon, UI timer and custom-theme centring, in
 * that order. A click passes the field to field.clickActionListener. Through the Listener
 * callbacks, onDismissed swaps the icon for the spinner and onSelected swaps it back. The
 * update*Layout methods re-read sizes from resources, so reset can refresh the layout.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.Listener;
import com.gardafen.members.sdk.utils.UITimer;
import com.gardafen.members.sdk.views.spinner.TDProgressSpinner;

import org.json.JSONObject;

public class FormButtonView extends RelativeLayout implements FormFieldView, Listener, ColorableView {
    private FormField field;
    public TextView label;
    protected TDProgressSpinner spinner;
    protected Context context;
    protected LinearLayout.LayoutParams containerParams;
    /**
     * Opaque white until setup reads field.color; applyColors turns it into the background and
     * derives contrastColor from it.
     */
    private int color = 0xFFFFFFFF;
    private int contrastColor;
    public ImageView icon;
    private LayoutParams iconParams;
    private LayoutParams labelParams;
    private LayoutParams spinnerParams;
    /**
     * Stays 0 until an image resolves, so updateIconLayout's setImageResource(iconRes) then leaves
     * the icon without an image.
     */
    private int iconRes;
    private ImageView leftIcon;
    private RelativeLayout.LayoutParams leftIconParams;
    private int leftIconRes;
    private boolean chatStyle;

    /**
     * With isChatStyle set, updateMargins drops the side margins and uses a fixed 15dp top margin
     * in place of field.topMargin.
     */
    public FormButtonView(Context context, FormField field, boolean isChatStyle) {
        super(context);
        this.field = field;
        chatStyle = isChatStyle;
        setup(context);
    }

    /**
     * Leaves chatStyle false, so the margins come from the field and the resource side margin.
     */
    public FormButtonView(Context context, FormField schemeField) {
        super(context);
        field = schemeField;
        setup(context);
    }

    /**
     * Runs only once setup has created containerParams. Each margin is the field padding in dp
     * times density, plus the side margin on left and right. For example, density 2, padding.left
     * 8 and a 24px fieldSideMargin give a left margin of 16 + 24 = 40px.
     */
    private void updateMargins() {
        if (field == null || containerParams == null) {
            return;
        }

        int horizontalMargin = getResources().getDimensionPixelSize(Dimens.fieldSideMargin);

        if (field.isFooter() || chatStyle) {
            horizontalMargin = 0;
        }

        int verticalMargin = field.topMargin;

        if (chatStyle) {
            verticalMargin = Math.round(getResources().getDisplayMetrics().density * 15.0f);
            }

        containerParams.setMargins(
                Math.round(field.padding.left * getResources().getDisplayMetrics().density) + horizontalMargin,
                Math.round(field.padding.top * getResources().getDisplayMetrics().density) + verticalMargin,
                Math.round(field.padding.right * getResources().getDisplayMetrics().density) + horizontalMargin,
                Math.round(field.padding.bottom * getResources().getDisplayMetrics().density));

        // This option is read from field.params and is separate from the chatStyle constructor
        // flag. It replaces the left and right margins just computed with values from ChatBubble.
        if (field.params.contains("TDFieldOptionStyleChat")) {
            containerParams.leftMargin = ChatBubble.getIconMargin() * 2 + ChatBubble.getIconSize();
            containerParams.rightMargin = ChatBubble.getMarginLabel() * 2;
        }

        // a message row's action cell keeps the RelativeLayout params (and rules) the row gave it
        if (!(getParent() instanceof RelativeLayout)) {
            setLayoutParams(containerParams);
        }

            // The child layouts are rebuilt here too, so reset also refreshes the icon, label and
            // spinner sizes from resources.
            updateIconLayout();
            updateLeftIconLayout();
            updateLabelLayout();
            updateSpinnerLayout();
    }
    private void setup(Context context) {
        this.context = context;

        if (field != null) {
            // Back-reference from the field to this view, set before any other setup step.
            field.view = this;
        }

        setGravity(Gravity.CENTER_VERTICAL);

        // Only set when the SDK has started and the field has a name. The description is
        // "_CallToActionButton_" plus the name, then "|" and the title's first line in upper case.
        // For example, name "pay" and title "Pay now\nMonthly" give "_CallToActionButton_pay|PAY
        // NOW".
        if ((SdkState.started) && (field != null && field.name != null && !field.name.isEmpty())) {
            StringBuilder cdBuilder = new StringBuilder();
            cdBuilder.append("_CallToActionButton_");
            cdBuilder.append(field.name);

            if (field.title != null && !field.title.isEmpty()) {
                cdBuilder.append("|");
                cdBuilder.append(field.title.split("\n")[0].toUpperCase());
            }

            setContentDescription(cdBuilder.toString());
        }

        // The icon must exist first, because the label's LEFT_OF rule reads icon.getId().
        createIcon();

        label = new TextView(context);
        labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.addRule(RelativeLayout.LEFT_OF, icon.getId());
        updateLabelLayout();
        label.setTextColor(Color.WHITE);
        updateFont();

        // setLetterSpacing needs API 21 or higher, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            label.setLetterSpacing(AppUtils.getScaledLetterSpacing(getContext()));
        }
        setLabelFor(label.getId());
        addView(label);

        spinner = new TDProgressSpinner(context);
        spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        updateSpinnerLayout();
        spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spinnerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Hidden until onDismissed shows it.
        spinner.setVisibility(View.GONE);
        setLabelFor(spinner.getId());
        addView(spinner);

        // Without a field the view keeps only its bare children: no margins, colour, click
        // listener or icon image.
        if (field == null) {
            return;
        }

        containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        updateMargins();

        // field.title, field.color and field.image are dereferenced directly from here on, so they
        // must be non-null.
        if (!field.title.isEmpty()) {
            setText(field.title);
        }

        if (!field.color.isEmpty()) {
            color = ColorUtils.getColorByName(context, field.color);
        }
        applyColors();

        this.setOnClickListener(v -> {
            onButtonClick(v);
        });

        // "no_icon" matches neither branch below, so the icon keeps iconRes 0 and shows nothing.
        if (field.params.contains("TDFieldOptionNoImage")) {
            field.image = "no_icon";
        }

        // An empty name or "icn-arrow-prpl" falls to the built-in arrow. Other names are looked up
        // as drawables after lower-casing and turning '-' into '_', so "Icn-Star" becomes
        // "icn_star". A name that resolves to id 0 leaves the icon empty.
        if (!field.image.isEmpty() && !field.image.equalsIgnoreCase("icn-arrow-prpl")) {
            if (!field.image.equals("no_icon")) {
                int imageId = context.getResources().getIdentifier(field.image.toLowerCase().replace("-", "_"),
                        "drawable", context.getPackageName());

                if (imageId != 0x00) {
                    iconRes = imageId;
                    icon.setImageResource(iconRes);
                }
            }
        }
        else {
            iconRes = DrawableRes.arrowIcon;
            icon.setImageResource(iconRes);
        }

        // One colour tints both the label and the icon; the default for both is white.
        if (field.textColor != null && !field.textColor.isEmpty()) {
            label.setTextColor(ColorUtils.getColorByName(context, field.textColor));
            icon.setColorFilter(ColorUtils.getColorByName(context, field.textColor));
        }
        else  {
            label.setTextColor(Color.WHITE);
            icon.setColorFilter(Color.WHITE);
        }

        // The call option wins when both the call and fax options are present.
        if (field.params.contains("TDFieldOptionButtonCall")) {
            setLeftImage(DrawableRes.callIcon);
        }
        else if (this.field.params.contains("TDFieldOptionButtonFax")) {
            setLeftImage(DrawableRes.faxIcon);
        }

        if (icon != null) {
            setLabelFor(icon.getId());
        }

        startUiTimer();

        // Runs last because it edits the icon, label and spinner parameters set up above.
        centerForCustomTheme();
    }

    private boolean isCustomTheme() {
        // Custom theme means SdkState.appVersion equals "TDThemeCustom1"; a null value counts as
        // not custom.
        return (SdkState.appVersion != null && SdkState.appVersion.equals("TDThemeCustom1")) ? true : false;
    }

    private void onButtonClick(View view) {
            // With no listener on the field, a click does nothing.
            FieldConsumer clickActionListener = field.clickActionListener;
            if(clickActionListener != null) {
                clickActionListener.bind(field);
            }
    }

    private void createIcon() {
        icon = new ImageView(context);
        icon.setColorFilter(Color.WHITE);

        // A fixed id lets the label's LEFT_OF rule find the icon.
        icon.setId(ViewIds.buttonIcon);

        iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        updateIconLayout();
        addView(icon);
    }

    private void updateIconLayout() {
        if (icon != null && iconParams != null) {
            // Chat style uses a fixed minimum height
            if (field.params.contains("TDFieldOptionStyleChat")) {
                // The chat option uses a fixed 40dp minimum height; otherwise the height comes
                // from a dimension resource.
                icon.setMinimumHeight(Math.round(getResources().getDisplayMetrics().density * 40));
            } else {
                icon.setMinimumHeight(getResources().getDimensionPixelSize(Dimens.iconMinHeight));
            }

            int horizontalMargin = getResources().getDimensionPixelSize(Dimens.horizontalMargin);

                iconParams.setMargins(0, 0, horizontalMargin, 0);

            icon.setLayoutParams(iconParams);

            // The stored iconRes is re-applied on every layout refresh, so a later refresh keeps
            // the chosen image.
            icon.setImageResource(iconRes);
        }
    }

    private void updateLeftIconLayout() {
            // Does nothing until setLeftImage has created the left icon and its parameters.
            if (leftIcon != null && leftIconParams != null) {
                leftIcon.setLayoutParams(leftIconParams);
                leftIcon.setImageResource(leftIconRes);
        }
    }

    private void updateLabelLayout() {
        if (labelParams != null) {
            if (label != null) {
                int hMargin = getResources().getDimensionPixelSize(Dimens.horizontalMargin);
                int vMargin = getResources().getDimensionPixelSize(Dimens.verticalMargin);
                // The same margins go on all four sides in pairs: horizontalMargin on left and
                // right, verticalMargin on top and bottom.
                labelParams.setMargins(hMargin, vMargin, hMargin, vMargin);
                label.setLayoutParams(labelParams);
            }
        }
    }

    private void updateSpinnerLayout() {
        if (spinner != null) {
            if (spinnerParams != null) {
                // The spinner is a square of spinnerSize, inset from the right edge by
                // spinnerEndMargin.
                int spinnerSize = getResources().getDimensionPixelSize(Dimens.spinnerSize);
                spinnerParams.width = spinnerSize;
                spinnerParams.height = spinnerSize;

                int hMargin = getResources().getDimensionPixelSize(Dimens.spinnerEndMargin);
                spinnerParams.setMargins(0, 0, hMargin, 0);
                spinner.setLayoutParams(spinnerParams);
            }
        }
    }

    private void updateFont() {
        // Call and fax buttons use the field body font
        if (field.params.contains("TDFieldOptionButtonCall") || field.params.contains("TDFieldOptionButtonFax")) {
            // setText sets this font again for call and fax buttons after it changes the text.
            TextStyle.setFont(label, FontFactory.fieldBodyFont());
        } else {
            TextStyle.setFont(label, FontFactory.smallMediumFont());
        }
    }

    private void centerForCustomTheme() {
        // With the custom theme the label is centered and the icon hidden
        if (!isCustomTheme()) {
            return;
        }

        // INVISIBLE hides the icon but still reserves its space. With LEFT_OF removed, the label
        // spans the full width with centred text, and the spinner moves to the horizontal centre.
        icon.setVisibility(View.INVISIBLE);
        spinnerParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spinnerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        label.setGravity(Gravity.CENTER);
        labelParams.removeRule(RelativeLayout.LEFT_OF);
    }

    private void startUiTimer() {
        if (!field.params.contains("TDFieldOptionUItimer")) {
            return;
        }

        // The timer starts only when the value is a JSONObject; any other value type is ignored.
        Object value = AppUtils.getFieldDataValue(field, "ui_timer_values");

        if (value instanceof JSONObject) {
            new UITimer(this, (JSONObject)value);
        }
    }

    private void setLeftImage(int resid) {
        leftIcon = new ImageView(context);
        leftIconRes = resid;
        leftIcon.setImageResource(leftIconRes);
        // A generated id lets the label's RIGHT_OF rule point at this icon.
        int id = View.generateViewId();
        leftIcon.setId(id);

            labelParams.addRule(RelativeLayout.RIGHT_OF, id);

        leftIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        updateLeftIconLayout();
        addView(leftIcon);

        // This runs after applyColors in setup, so the transparent background replaces the rounded
        // one. The field colour moves to the left icon's tint instead.
        if(!field.color.isEmpty()){
            leftIcon.setColorFilter(ColorUtils.getColorByName(context, field.color));
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** Listener Methods */

    @Override
    public void onSelected() {
        // Ends the loading state. Normal themes show the icon again and custom themes show the
        // label again; both hide the spinner.
        if (!isCustomTheme()) {
            icon.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.VISIBLE);
        }

        spinner.setVisibility(View.GONE);
    }

    /**
     * Starts the loading state. The icon is hidden and the spinner is coloured from the field and
     * shown. The custom theme also hides the label, and a screen reader announces "Loading.".
     */
    @Override
    public void onDismissed() {
        icon.setVisibility(View.INVISIBLE);
        spinner.setColorScheme(field);
        spinner.setVisibility(View.VISIBLE);

        if (isCustomTheme()) {
            label.setVisibility(View.INVISIBLE);
        }

        announceForAccessibility("Loading.");
    }

    /** FormFieldView Interface Methods */

    @Override
    public void validate() { }

    /**
     * A button holds no value, so this always returns null.
     */
    @Override
    public String getFieldValue() {
        return null;
    }

    @Override
    public void setFieldValue(Object value) { }

    /**
     * Re-applies the font and margins; updateMargins in turn refreshes all child layouts.
     */
    @Override
    public void reset() {
        updateFont();
        updateMargins();
    }

    public void hideSpinner() {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(Dimens.bottomMargin);
    }

    public int getColor() {
        return color;
    }

    @Override
    public FormField getField() {
        return field;
    }

    /**
     * Returns the spinner's on-screen x plus half its size, and its on-screen y minus half its
     * size.
     */
    public float[] getSpinnerCenterLocation() {
        float spinnerSize = getResources().getDimensionPixelSize(Dimens.spinnerSize);
        float offset = spinnerSize / 2.0f;
        int[] location = {0, 0};
        spinner.getLocationOnScreen(location);
        return new float[] {location[0] + offset, location[1] - offset};
    }

    /** Miscellaneous */

    public void applyColors() {
        // Settings buttons keep whatever background they already have.
        if (field.type.equals("settingsButton")) {
            return;
        }

        contrastColor = ColorUtils.toContrastColor(color);
        boolean clickEnabled;

        // CallToActionView subclasses get a background built with click feedback turned off.
        if (this instanceof CallToActionView) {
            clickEnabled = false;
        } else {
            clickEnabled = true;
        }

        if (field.params.contains("TDFieldOptionStyleChat")) {
            ColorUtils.setStateBackground(this, color, contrastColor, clickEnabled, ChatBubble.getCornerRadius());
        } else {
            ColorUtils.setRoundedBackground(this, color, contrastColor, clickEnabled);
        }
    }

    /**
     * A disabled button returns false, so it does not consume the touch or show a pressed state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * When accessibility focus arrives with a screen reader on and the SDK not started, this reads
     * out "<title> button. Double tap to activate." in place of sending the event. It falls back
     * to the label text when the title is null.
     */
    @Override
    public void sendAccessibilityEvent(int eventType) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && !SdkState.started) {
            String buttonLabel = field.title != null ? field.title : label.getText().toString();
            announceForAccessibility(buttonLabel +  " button. Double tap to activate.");
        } else {
            super.sendAccessibilityEvent(eventType);
        }
    }

    /**
     * Stores the new colour and redraws the background right away.
     */
    public void setColor(int newColor) {
        color = newColor;
        applyColors();
    }

    /**
     * Disabling swaps in a flat blend of white and the button colour at 0.35. Enabling rebuilds
     * the normal background through applyColors.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            applyColors();
        } else {
            setBackgroundColor(ColorUtils.blendColors(0xFFFFFFFF, color, 0.35f));
        }
    }

    /**
     * With the subtitle option, the text keeps its case, and the part from the first newline to
     * the end gets the light font. For "Pay\nMonthly" the span covers characters 3 to 11. Without
     * the option, the whole text is upper-cased.
     */
    public void setText(String text) {
        SpannableStringBuilder spannableText;

        if (field != null && field.params.contains("TDFieldOptionSubtitle")) {
            spannableText = new SpannableStringBuilder(text);

            if (text.contains("\n")) {
                int index = text.indexOf("\n");
                CustomTypefaceSpan span = new CustomTypefaceSpan(FontFactory.smallMediumFont().inLight().getTypeface());
                spannableText.setSpan(span, index, text.length(), 0);
            }
        } else {
            spannableText = new SpannableStringBuilder(text.toUpperCase());
        }

        if (field.params.contains("TDFieldOptionButtonCall") || field.params.contains("TDFieldOptionButtonFax")) {
            TextStyle.setFont(label, FontFactory.fieldBodyFont());
        }

        label.setText(spannableText);
    }
}
