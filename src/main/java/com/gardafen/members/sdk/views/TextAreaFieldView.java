/*
 * Builds a vertical multi-line text entry for a field: an optional title label and a divider, then
 * either a locked bold text showing the field's text or a six-line editor beside a hidden
 * error-icon column, then another divider. Typing hides any error and copies the whole text into
 * field.text, so the field carries the current entry. isValid judges emptiness, showError narrows
 * the editor to make room for the icon, and hideError restores the full width and hides the
 * activity banner.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

import java.util.Locale;

public final class TextAreaFieldView extends LinearLayout implements com.gardafen.members.sdk.utils.FormFieldView {

    /**
     * Set only when built from a MainActivity; hideError uses it to hide the banner.
     */
    private MainActivity mainActivity;
    private FrameLayout errorContainer;
    private ImageView errorIcon;
    private FormField field;
    private EditText editText;

    public TextAreaFieldView(final Activity activity, final FormField field) {
        super(activity);
        float scale = getResources().getDisplayMetrics().density;
        this.field = field;

        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }

        this.setOrientation(VERTICAL);
        int margin = getResources().getDimensionPixelSize(Dimens.fieldMargin);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Same margin on both sides: fieldMargin plus density-scaled padding, with topMargin added
        // unscaled.
        params.setMargins(margin + Math.round(scale * field.padding.left), field.topMargin + Math.round(scale * field.padding.top),
                margin + Math.round(scale * field.padding.right), Math.round(scale * field.padding.bottom));
        this.setLayoutParams(params);

        final String title = field.title;
        // field.text serves as the locked display text; in the editable layout it is overwritten
        // with whatever the user types.
        String hint = field.text;

        if(field.params.contains("TDFieldOptionCapitalizeCharacters")){
            // A fixed locale keeps the upper-casing independent of the device language.
            hint = hint.toUpperCase(Locale.ENGLISH);
        }

        // 8 dp in pixels, e.g. 24 px at density 3, used for the label's bottom gap and the inner
        // padding.
        int underlineMargin = Math.round(8 * scale);
        if (!title.isEmpty()) {
            // Built without a field, so it has no links or options; its font is set after setText
            // because setText reapplies the default body font.
            FieldTextView labelView = new FieldTextView(activity);
            labelView.setText(title);
            labelView.setPadding(0, 0, 0, underlineMargin);
            TextStyle.setFont(labelView, FontFactory.fieldTitleLabelFont());
            this.addView(labelView);
        }

        View topDivider = createDivider(activity);
        this.addView(topDivider);

        errorContainer = new FrameLayout(activity);
        // One icon wide; it stays gone until showError.
        errorContainer.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(Dimens.iconWidth), LayoutParams.MATCH_PARENT));
        errorContainer.setVisibility(View.GONE);

        errorIcon = new ImageView(activity);
        FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.gravity = Gravity.CENTER_VERTICAL;
        errorParams.leftMargin = Math.round(scale * 9.5f);
        errorIcon.setLayoutParams(errorParams);
        errorIcon.setVisibility(View.GONE);
        errorIcon.setImageResource(DrawableRes.errorIconRes);
        errorContainer.addView(errorIcon);

        // Locked fields show the text read-only in bold, and only if there is text; editText stays
        // null and this view does not set field.view.
        if (field.params.contains("TDFieldOptionLocked")) {
            if(!hint.isEmpty()){
                FieldTextView textView = new FieldTextView(activity);
                // Bold is set before setText so the font pass triggered by setText picks it up.
                textView.setBold(true);
                textView.setText(hint);
                textView.setPadding(underlineMargin, underlineMargin, underlineMargin, underlineMargin);
                textView.setBackgroundColor(getResources().getColor(ColorRes.colorBackground));
                this.addView(textView);
            }
        } else {
            LinearLayout container = new LinearLayout(activity);
            LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            container.setOrientation(HORIZONTAL);
            container.setLayoutParams(containerParams);

            editText = new EditText(activity);
            // Starts at full width; showError and hideError swap these params.
            editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            editText.setPadding(underlineMargin, underlineMargin, underlineMargin, underlineMargin);

            editText.setBackgroundColor(getResources().getColor(ColorRes.colorBackground));
            errorContainer.setBackgroundColor(getResources().getColor(ColorRes.colorBackground));
            // Six lines tall with text pinned to the top.
            editText.setLines(6);
            editText.setTextColor(Color.BLACK);
            editText.setGravity(Gravity.TOP);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Autofill is opt-in per field, and the setting exists only from API 26.
                if(field.params.contains("TDFieldOptionNativeAutofill")) {
                    //Allow autofill to occur
                    editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                } else{
                    //Disable autofill feature on text field
                    editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                }
            }

            TextStyle.setFont(editText, FontFactory.fieldBodyFont());

            Screen screen = field.screen;
            // The cursor takes the screen's bar colour, or null when the field has no screen.
            ColorUtils.setCursorColor(editText, screen == null ? null : screen.barColor);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
                    // Any edit clears a shown error first.
                    hideError();
                }
                @Override
                public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                    // Copies the full text into the field on every change, so field.text holds the
                    // current entry.
                    field.text = sequence.toString();
                }
                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            container.addView(editText);
            container.addView(errorContainer);

            this.addView(container);

            // Registered only for the editable layout.
            field.view = this;

            if (SdkState.started && field.name != null) {
                // The description is _FormTextField_ plus the name, plus |hint when a hint exists;
                // e.g. name notes gives _FormTextField_notes.
                String hintOption = (editText.getHint() != null && editText.getHint().length() > 0) ? "|" + editText.getHint() : "";
                editText.setContentDescription("_FormTextField_" + field.name + hintOption);
            }
        }
        View bottomDivider = createDivider(activity);
        this.addView(bottomDivider);
    }

    /**
     * Full-width line in the divider colour, dividerHeight tall.
     */
    private View createDivider(Context context){
        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(ColorRes.colorDivider));
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(Dimens.dividerHeight)));

        return divider;
    }

    public void hideError() {
        // Does nothing unless an error is showing; otherwise restores the editor to full width.
        if (errorContainer.getVisibility() == VISIBLE) {
            errorContainer.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
            editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mainActivity != null) mainActivity.hideBanner();
        }
    }

    /**
     * Empty editor text is invalid; locked fields, which have no editor, and
     * TDFieldOptionIsOptional fields always count as valid.
     */
    public boolean isValid() {
        boolean valid = true;
        if (editText != null) {
            valid = !editText.getText().toString().isEmpty();
        }

        if (field.params.contains("TDFieldOptionIsOptional")) {
            valid = true;
        }
        return valid;
    }

    public void showError() {
        // The editor width becomes the view's current width minus one icon, e.g. 1080 - 120 = 960
        // px, so the icon column fits beside it; getWidth reflects the last layout pass.
        int leftMarginWithError = getWidth() - getResources().getDimensionPixelSize(Dimens.iconWidth);
        editText.setLayoutParams(new LinearLayout.LayoutParams(leftMarginWithError, LayoutParams.WRAP_CONTENT));
        if (errorContainer != null) {
            errorContainer.setVisibility(View.VISIBLE);
        }
        if (errorIcon != null) {
            errorIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(Dimens.textAreaBottomMargin);
    }

    @Override
    public FormField getField() {
        return field;
    }

    /**
     * validate and reset do nothing; isValid and showError carry the checks.
     */
    @Override
    public void validate() {

    }

    @Override
    public void reset() {

    }

    @Override
    public Object getFieldValue() {
        // Returns the editor text only when field.view is itself an EditText; otherwise
        // field.text, which the text watcher keeps in step with typing.
        if (field.view != null && field.view instanceof EditText) {
            return ((EditText) field.view).getText().toString();
        } else {
            return field.text;
        }
    }

    @Override
    public void setFieldValue(Object value) {
        // Only strings reach the editor; EditText.setText fires the text watcher, so field.text is
        // updated and any error hidden.
        if (editText != null && value instanceof String) {
            editText.setText((String) value);
        }

    }

}
