/*
 * Shows one FormField as styled text with an optional tinted icon, and registers itself as the
 * field's view. The text comes from the title and is rendered as Markdown, HTML or plain text, in
 * that order of precedence; the font is chosen from the field's header options. When the field has
 * a clickActionListener, touches give pressed feedback and a tap passes the field to that
 * listener. Without one, touch handling stays default. With a screen reader on, focus and click
 * events are replaced by a spoken label plus an activation hint.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.ViewUtils;

/**
 * This is a reusable widget that is used for displaying a text-only field that
 * can have styling and an action associated with it.
 */
public final class FieldView extends LinearLayout implements FormFieldView {
    private FormField field;
    public FieldTextView textView;
    public ImageView iconView;
    /**
     * Default text color, replaced by the field's named color when one is given; setPressedState
     * restores the text to this value.
     */
    private int textColor = Color.BLACK;

    public FieldView(Context context, FormField field) {
        super(context);
        this.field = field;
        this.field.view = this;

        // These are RelativeLayout params, which take effect only when the parent is a
        // RelativeLayout; the right option pins the view to the parent's right edge.
        if(field.params.contains("TDFieldOptionSingleLine") || field.params.contains("TDFieldOptionSameLine")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(field.params.contains("TDFieldOptionRight")) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            setLayoutParams(layoutParams);
        }

        textView = new FieldTextView(context, field);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(0, 0, 0, 0);
        textView.setLayoutParams(textViewParams);
        if (field.params.contains("TDFieldOptionMarkdown")) {
            AppUtils.renderMarkdown(context, textView, field.title);
        } else if (field.params.contains("TDFieldOptionHTML")) {
            textView.setText(Html.fromHtml(field.title));
        } else {
            textView.setText(field.title);
        }

        applyFont();
        // An empty color name keeps the black default.
        if(!field.textColor.isEmpty()) {
            textColor = ColorUtils.getColorByName(context, field.textColor);
            textView.setTextColor(textColor);
        }
        textView.updateLinks();

        this.addView(textView);

        // The icon is added only when the image name is non-empty and a drawable view is created.
        // It is tinted with the field color, and its margins are set after addView, on the params
        // the layout holds.
        if(!field.image.isEmpty()) {
            iconView = ViewUtils.createDrawableView(context, field.image);
            if (iconView != null) {
                iconView.setColorFilter(ColorUtils.getColorByName(context, field.color));
                this.addView(iconView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iconView.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelSize(Dimens.iconLeftMargin);
                lp.gravity = Gravity.CENTER_VERTICAL;
                if(field.params.contains("TDFieldOptionAdjustIcon")) {
                    adjustIcon();
                }
            }
        }

        // The listener is read at click time, so one assigned to the field after construction
        // still receives taps.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FieldConsumer clickActionListener = field.clickActionListener;
                if (clickActionListener != null) {
                    clickActionListener.bind(field);
                }
            }
        });
        this.field.view = this;
        // Footers without an icon get top and bottom padding equal to the field spacing.
        if(field.isFooter() && field.image.isEmpty()) {
            int padding = getResources().getDimensionPixelSize(Dimens.fieldSpacing);
            setPadding(0, padding, 0, padding);
        }
    }

    private void applyFont() {
        TextStyle globalHeader = FontFactory.fieldHeaderFont();
        if(field.params.contains("TDFieldOptionFontHeader")) {
            TextStyle.setFont(textView, globalHeader);
            // Header text gets a negative top padding of 6dp; at density 2.0 that is -12px.
            textView.setPadding(0, -Math.round(6 * getResources().getDisplayMetrics().density), 0, 0);
        } else if(field.params.contains("TDFieldOptionFontMediumHeader")) {
            TextStyle.setFont(textView, globalHeader);
        } else {
            // Fields with neither header option fall back to the text view's own reset styling.
            textView.reset();
        }
    }

    private void setPressedState(boolean pressed) {
        if(pressed) {
            // The pressed look dims the icon to 45 percent opacity and switches the text to the
            // contrast of textColor.
            if(null!=iconView) this.iconView.setAlpha(0.45f);
            textView.setTextColor(ColorUtils.toContrastColor(textColor));
        } else {
            if(null!=iconView) this.iconView.setAlpha(1.0f);
            textView.setTextColor(textColor);
        }
    }

    @Override
    public void setFieldValue(Object value) {

    }

    @Override
    public String getFieldValue() {
        // Empty text gives null; otherwise every dollar sign is removed, so "$1,250" becomes
        // "1,250".
        if (field.text.isEmpty()) {
            return null;
        }
        return field.text.replace("$", "");
    }

    @Override
    public void validate() {

    }

    @Override
    public void reset() {
        // Only the font is reapplied; text, color and icon stay as they are.
        applyFont();
    }

    @Override
    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(Dimens.fieldSpacing);
    }

    public void adjustIcon() {
        // Does nothing unless the icon has LinearLayout params; the top margin is 1dp, for example
        // 3px at density 3.0.
        if(iconView != null && iconView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iconView.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelSize(Dimens.adjustedIconLeftMargin);
            lp.topMargin = Math.round(1 * getResources().getDisplayMetrics().density);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event, true);
    }

    public boolean handleTouch (MotionEvent event, boolean checkPosition) {
        // Without a click listener the view handles touches like a plain layout.
        if (field.clickActionListener == null){
            return super.onTouchEvent(event);
        }

        // With a listener the view consumes every event, so it keeps getting MOVE and UP. Any
        // action other than DOWN or MOVE, such as UP or CANCEL, clears the pressed look.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setPressedState(true);
        } else {
            setPressedState(false);
        }
        // The click fires on UP only when checkPosition is true; false gives pressed feedback
        // without clicking, and onTouchEvent always passes true.
        if(event.getAction() == MotionEvent.ACTION_UP) { if(checkPosition) callOnClick(); }
        return true;
    }

    @Override public void sendAccessibilityEvent(int event) {
        // Only focus and click events are replaced, and only when a screen reader is on and the
        // SDK is not started.
        if( !( event == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || event == AccessibilityEvent.TYPE_VIEW_CLICKED )
                || field == null || !SdkState.isScreenReaderOn() || SdkState.started ){
            super.sendAccessibilityEvent(event);
        } else {
            String announce = "";
            // The spoken label is the first non-null of accessibilityLabel, title, the text view's
            // text, then name.
            if (field.accessibilityLabel != null){
                announce = field.accessibilityLabel;
            } else if (field.title != null){
                announce = field.title;
            } else if (textView.getText() != null){
                announce = textView.getText().toString();
            } else if ( announce.isEmpty() && field.name != null){
                announce = field.name;
            }

            if ( announce.isEmpty() && field.view instanceof FieldTextView){
                announce = ((FieldTextView)field.view).getText().toString();
            }

            // A single link matching the whole shown text, ignoring case, gets the activate hint,
            // and more links get the links-menu hint. Fields with no links but with an action or a
            // click listener get the activate hint.
            if (field.title != null && field.links != null && field.links.size()>0){
                if (field.links.size() == 1 && field.links.get(0).string.equalsIgnoreCase(textView.getText().toString())){
                    announce += ". "+SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                } else {
                    announce += ". "+SdkState.baseHelper.getLocalizedString("Double tap and hold for links menu.");
                }
            } else if (field != null && (field.action != null || field.clickActionListener != null)){
                announce += ". "+ SdkState.baseHelper.getLocalizedString("Double tap to activate.");
            }

            announceForAccessibility( announce );
        }
    }

    @Override
    public FormField getField() {
        return field;
    }
}
