package com.gardafen.members.sdk.views;

import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.accessibility.AccessibilityEvent;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

/**
 * Text field edit text.
 *
 */
public final class FieldEditText extends EditText {

    /**
     * Screen controller used to move the focus to the adjacent field.
     */
    private ScreenController controller;

    /**
     * Form field view that owns this edit text.
     */
    private FormFieldView fieldRenderer;

    /**
     * Deactivation listener for the EditText.
     */
    public OnDeactivatedListener deactivatedListener;

    private GardafenBaseActivity screen;

    /**
     * Creates an instance of FieldEditText class.
     *
     * @param context       View context.
     * @param controller    Screen controller of the form.
     * @param fieldRenderer Parent component view.
     */
    public FieldEditText(
            GardafenBaseActivity context,
            ScreenController controller,
            FormFieldView fieldRenderer
    ) {

        super(context);

        // Set screen for access to Activity and controller for screen access.
        this.screen = context;
        this.controller = controller;
        this.fieldRenderer = fieldRenderer;

        // Setup IME options.
        if (fieldRenderer.field.params.contains("TDFieldOptionLocked")) {
            // Locked fields offer no IME action, so the keyboard cannot move to the next field
            // from them.
            setImeOptions(EditorInfo.IME_ACTION_NONE);
        } else {
            setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        // Set cursor color.
        if (fieldRenderer.getField() != null && fieldRenderer.getField().screen != null) {
            // The cursor takes the bar color of the screen when there is one; otherwise null is
            // passed to get the default.
            ColorUtils.setCursorColor(this, fieldRenderer.getField().screen.barColor);
        } else {
            ColorUtils.setCursorColor(this, null);
        }

        // Set importance for autofill mode.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill is allowed only for fields that opt in with TDFieldOptionNativeAutofill;
            // all other fields are left out of autofill.
            if (fieldRenderer.field.params.contains("TDFieldOptionNativeAutofill")) {
                setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            } else {
                setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
        }

        // Set default text color.
        setTextColor(Color.BLACK);

        // Apply default font.
        TextStyle.setFont(this, FontFactory.fieldBodyFont());
    }

    @Override
    public void onEditorAction(int keyCode) {
        // Focus moves to the adjacent field before the default handling, which then gets the same
        // action code.
        if (keyCode == EditorInfo.IME_ACTION_NEXT) {
            // Move the focus to the adjacent field.
            controller.focusAdjacentField(fieldRenderer);
        }
        super.onEditorAction(keyCode);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The back key on the keyboard deactivates the field, notifies the listener and clears the
        // pending result flag, all before the key is dispatched.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Set activation state.
            setActivated(false);

            // Notify deactivation listener if it exists.
            if (deactivatedListener != null) {
                deactivatedListener.onDeactivated();
            }

            // Reset pending result flag.
            screen.awaitingResult = false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Announces the field state when it gets the accessibility focus
     * while a screen reader is on.
     *
     * @param eventType Type of the accessibility event.
     */
    @Override
    public void sendAccessibilityEvent(int eventType) {
        // Discard text selection changed events.
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
            // Selection change events are dropped, so they are never passed on to the screen
            // reader.
            return;
        }
        // On accessibility focus with a screen reader on, a custom announcement replaces the
        // default event; that event is then not sent.
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && !SdkState.started) {

            // The spoken title falls back from title to text to the field name.
            String title;
            if (fieldRenderer.field.title != null && !fieldRenderer.field.title.isEmpty()) {
                title = fieldRenderer.field.title;
            } else if (fieldRenderer.field.text != null && !fieldRenderer.field.text.isEmpty()) {
                title = fieldRenderer.field.text;
            } else {
                title = fieldRenderer.field.name;
            }

            String format = "";
            if (getHint() != null && !getHint().toString().trim().isEmpty()) {
                String hintText = getHint().toString();
                if (hintText.contains("MM/DD/YYYY")) {
                    // The date mask is spaced out so the screen reader reads each letter instead
                    // of saying the mask as one word.
                    hintText = hintText.replace("MM/DD/YYYY", "M M / D D / Y Y Y Y");
                }
                format = SdkState.baseHelper.getLocalizedString("Expected format %s.", hintText) + " ";
            }
            String action = SdkState.baseHelper.getLocalizedString("Double tap to edit.");
            // "Editing." is announced only while this field is focused and a result is pending;
            // otherwise the user is told to double tap.
            if (screen.awaitingResult && isFocused()) {
                action = SdkState.baseHelper.getLocalizedString("Editing.");
            }

            if (getText() == null || getText().length() <= 0) {
                // A title that contains an underscore is not spoken, so the field is announced
                // only as an input box.
                if (title == null || title.isEmpty() || title.contains("_")) {
                    // No value and no title.
                    announceForAccessibility(
                            SdkState.baseHelper.getLocalizedString("Input box.") + " " +
                                    format +
                                    SdkState.baseHelper.getLocalizedString("Blank.") + " " +
                                    action);
                } else {
                    // No value, with title.
                    announceForAccessibility(
                            SdkState.baseHelper.getLocalizedString("%s, input box.", title) + " " +
                                    format +
                                    SdkState.baseHelper.getLocalizedString("Blank.") + " " +
                                    action);
                }
            } else {
                // Password values are never read out: only their character count is announced.
                if (fieldRenderer.field.params.contains("TDFieldOptionPassword")) {
                    // Masked value.
                    announceForAccessibility(
                            title + ". " +
                                    SdkState.baseHelper.getLocalizedString("Input box.") + " " +
                                    SdkState.baseHelper.getLocalizedString("Text masked.") + " " +
                                    SdkState.baseHelper.getLocalizedString("Value") + ": " +
                                    SdkState.baseHelper.getLocalizedString("%s characters.", getText().length()) + " " +
                                    action);
                } else if (title == null || title.isEmpty() || title.contains("_")) {
                    // Value, no title.
                    announceForAccessibility(
                            SdkState.baseHelper.getLocalizedString("Input box.") + " " +
                                    format +
                                    SdkState.baseHelper.getLocalizedString("Value") + ": " +
                                    getText() + ". " +
                                    action);
                } else {
                    // Value and title.
                    announceForAccessibility(
                            title + ". " +
                                    SdkState.baseHelper.getLocalizedString("Input box.") + " " +
                                    format +
                                    SdkState.baseHelper.getLocalizedString("Value") + ": " +
                                    getText() + ". " +
                                    action);
                }
            }
        } else {
            super.sendAccessibilityEvent(eventType);
        }
    }

    /**
     * Sets the deactivation listener for the EditText.
     *
     * @param listener Deactivation listener.
     */
    public void setOnDeactivatedListener(OnDeactivatedListener listener) {
        deactivatedListener = listener;
    }

    /**
     * Interface for handling EditText deactivation.
     */
    public interface OnDeactivatedListener {

        /**
         * Notifies that the EditText was deactivated.
         */
        void onDeactivated();
    }
}
