/*
 * Shows a dialog with one input field, configured entirely from its arguments. newInstance packs
 * type, header, content, field title, hint and disclaimer into a Bundle; onCreateDialog reads them
 * back, inflates the binding and calls setupViews. The type "Text", "Email" or "Phone" sets the
 * keyboard, the length limit and the validation. A header equal to the saving-medicine title
 * prefills the field, limits it to 25 characters and shows a live counter. A text watcher keeps
 * hasInput and the tints in step, and continue reaches the listener only when there is input and
 * it passes validation.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.crypto.FormValidator;
import app.ui.binding.RxDialogBinding;

import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.WebViewActivity;
import com.melvilia.rainnext.utils.DashSpan;

import java.util.Locale;

public class RxDialogFragment extends DialogFragment {

    public interface Listener {
        void onCancel();

        void onSubmit(String inputText);
    }

    /**
     * One-based character positions that get a DashSpan. For "5551234567" the spans cover indexes
     * 2 and 5, which are the third and sixth digits.
     */
    private static final int[] groupSeparatorPositions = {3, 6};
    private String header, content, fieldTitle;
    private RxDialogBinding binding;
    /**
     * True while the field holds text, either from the prefill or from the watcher. Submit is
     * ignored while it is false.
     */
    private boolean hasInput;
    private AppManager appManager;
    private Listener listener;
    private String fieldHint;
    private String inputType, disclaimer;
    /**
     * Set only in saving-medicine mode. It decides whether afterTextChanged updates the counter or
     * hides it.
     */
    private boolean showCharCount = false;


    /**
     * Rejects empty text or text shorter than 10 characters. Because the Phone type also caps
     * input at 10, only exactly 10 digits pass. For example, "555123" (length 6) shows the error,
     * takes focus and returns false.
     */
    private boolean validatePhone() {
        String phoneNo = binding.input.getText().toString();
        if (TextUtils.isEmpty(phoneNo) || phoneNo.length() < 10) {
            binding.input.setError(getString(R.string.invalid_phone_number));
            binding.input.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Skips any position past the current length, so the span end never exceeds the text. For
     * example, with 4 characters, position 3 spans index 2 to 3 and position 6 is skipped.
     */
    private void applyGroupSeparators(Editable s, int[] positions) {
        int length = s.length();
        for (int position : positions) {
            if (position <= length) {
                s.setSpan(new DashSpan(), position - 1, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * These keys must match the ones onCreateDialog reads back.
     */
    private static Bundle buildArguments(String type, String header, String content, String qField, String qFieldHint, String disclaimer) {
        Bundle args = new Bundle();
        args.putString("rxType", type);
        args.putString("rxDialogHeader", header);
        args.putString("rxDialogContent", content);
        args.putString("rxDialogFieldTitle", qField);
        args.putString("rxDialogFieldHint", qFieldHint);
        args.putString("rxDialogDisclaimer", disclaimer);
        return args;
    }


    /**
     * Must run after onCreateDialog has loaded appManager and the arguments, because the tint
     * helpers and the header checks use them. The header must be non-null, since equals is called
     * on it.
     */
    private void setupViews() {
        tintDisabled(binding.continueButton);
        tintGrey(binding.closeButton);
        binding.closeButton.setTextColor(getResources().getColor(R.color.text_black));
        tintUnfocused(binding.input);              // default (unlit)
        binding.title.setText(header);
        binding.fieldTitle.setText(fieldTitle);

        // Saving-medicine mode puts the hint value into the field as real text with the cursor at
        // the end. It also counts as input, so continue is enabled at once.
        if (header.equals(getString(R.string.rx_dialog_saving_medicine_title))) {

            binding.input.requestFocus();
            binding.input.setText(fieldHint);
            binding.input.setSelection(fieldHint.length());
            hasInput = true;
            tintFocused(binding.input);
            tintSecondary(binding.continueButton);
        } else {
            binding.input.setHint(fieldHint);
        }
        // Content and disclaimer views are made visible only when their text is non-empty;
        // otherwise they keep their layout visibility.
        if (content != null && !content.isEmpty()) {
            binding.content.setVisibility(View.VISIBLE);
            binding.content.setText(content);
        }

        if (disclaimer != null && !disclaimer.isEmpty()) {
            binding.disclaimer.setVisibility(View.VISIBLE);
            // Only the exact email disclaimer string is parsed as HTML with clickable links; any
            // other disclaimer is shown as plain text.
            if (disclaimer.equals(getContext().getString(R.string.rx_email_disclaimer))) {
                setHtmlText(binding.disclaimer, disclaimer);
            } else {
                binding.disclaimer.setText(disclaimer);
            }
        }

        // The counter starts from the current text length, which is the prefilled hint's length in
        // this mode.
        if (!header.isEmpty() && header.equals(getString(R.string.rx_dialog_saving_medicine_title))) {
            showCharCount = true;
            binding.inputCount.setVisibility(View.VISIBLE);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(25);
            binding.input.setFilters(filterArray);
            binding.inputCount.setText(String.format(getString(R.string.rx__medicine_char_count), binding.input.getText().length()));
        }

        // Runs after the 25-character filter, so a Phone type's setFilters call replaces that
        // filter with its 10-character limit.
        applyInputType();

        binding.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables continue and keeps the focused tint. Clearing the
                // field disables continue and, in saving-medicine mode, restores the medicine
                // input hint.
                if (s != null && s.length() > 0) {
                    hasInput = true;
                    tintFocused(binding.input);
                    tintSecondary(binding.continueButton);
                } else {
                    hasInput = false;
                    if (header.equals(getString(R.string.rx_dialog_saving_medicine_title))) {
                        binding.input.setHint(getString(R.string.rx_dialog_saving_medicine_input_hint));
                    }
                    tintUnfocused(binding.input);
                    tintDisabled(binding.continueButton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // All DashSpans are removed and applied again after every edit, so they stay on
                // the third and sixth characters as digits are inserted or deleted.
                if (inputType != null && inputType.equals("Phone")) {
                    // remove previous spans
                    DashSpan[] spans = editable.getSpans(0, editable.length(), DashSpan.class);
                    for (DashSpan span : spans) {
                        editable.removeSpan(span);
                    }

                    // add updated span
                    applyGroupSeparators(editable, groupSeparatorPositions);
                }
                // Outside saving-medicine mode, the counter is hidden at the first edit.
                if (showCharCount) {
                    binding.inputCount.setText(String.format(getString(R.string.rx__medicine_char_count), editable.length()));
                } else {
                    binding.inputCount.setVisibility(View.GONE);
                }
            }
        });

        binding.input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tintFocused(binding.input);
                // Returning false lets the field still handle the touch itself, for example to
                // move the cursor and take focus.
                return false;
            }
        });
        // The close icon dismisses directly. The close button only notifies the listener and does
        // not dismiss by itself.
        binding.closeIcon.setOnClickListener(this::onDismissClicked);

        binding.closeButton.setOnClickListener(this::onCancelClicked);

        binding.continueButton.setOnClickListener(this::onSubmitClicked);
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    /**
     * Without a listener, cancel does nothing.
     */
    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * The dialog stays open after submitting; the listener gets the raw field text and decides
     * what happens next.
     */
    private void onSubmitClicked(View view) {
        if (listener == null || !hasInput || !validateInput()) return;

        String input = binding.input.getText().toString();
        listener.onSubmit(input);
    }

    /**
     * Passes the URL and title as extras to the web view activity and starts it with a fade
     * animation.
     */
    private void openWebView(String title, String url) {
        Intent mIntent = new Intent(getContext(), WebViewActivity.class);
        mIntent.putExtra("WebViewUrl", url);
        mIntent.putExtra("WebViewTitle", title);
        startActivity(mIntent, ActivityTransitions.makeFadeAnimationBundle(getContext()));
    }

    public static RxDialogFragment newInstance(String type, String header, String content, String qField, String qFieldHint, String disclaimer) {
        RxDialogFragment fragment = new RxDialogFragment();
        Bundle args = buildArguments(type, header, content, qField, qFieldHint, disclaimer);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Each tint helper recolors only when branding is set and the view's background is a
     * GradientDrawable; otherwise the view is left unchanged. This one uses silver grey for both
     * the 4-pixel stroke and the fill.
     */
    private void tintGrey(View layout) {
        if (appManager.getBranding() != null) {
            Drawable bg = layout.getBackground();
            if (bg instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) bg;
                shape.setStroke(4, getResources().getColor(R.color.silver_grey));
                shape.setColor(getResources().getColor(R.color.silver_grey));
            }
        }
    }

    /**
     * Fills and strokes the background with the branding's secondary color; used for an enabled
     * continue button.
     */
    private void tintSecondary(View layout) {
        if (appManager.getBranding() != null) {
            Drawable bg = layout.getBackground();
            if (bg instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) bg;
                shape.setStroke(4, appManager.getBranding().getSecondaryColor());
                shape.setColor(appManager.getBranding().getSecondaryColor());
            }
        }
    }

    /**
     * Uses the disabled button color for both stroke and fill; applied to continue while the field
     * is empty.
     */
    private void tintDisabled(View layout) {
        if (appManager.getBranding() != null) {
            Drawable bg = layout.getBackground();
            if (bg instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) bg;
                shape.setStroke(4, getResources().getColor(R.color.btn_disable));
                shape.setColor(getResources().getColor(R.color.btn_disable));
            }
        }
    }

    /**
     * A branding secondary stroke on a white fill marks the field as active.
     */
    private void tintFocused(View layout) {
        if (appManager.getBranding() != null) {
            Drawable bg = layout.getBackground();
            if (bg instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) bg;
                shape.setStroke(4, appManager.getBranding().getSecondaryColor());
                shape.setColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    /**
     * A separator-colored stroke on a white fill is the field's idle look.
     */
    private void tintUnfocused(View layout) {
        if (appManager.getBranding() != null) {
            Drawable bg = layout.getBackground();
            if (bg instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) bg;
                shape.setStroke(4, getResources().getColor(R.color.edit_text_separator));
                shape.setColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    /**
     * The rxType argument must be non-null, because a switch on a null String throws. Unknown
     * types keep the layout's input type. Email combines the text class with the email variation.
     * Phone uses the number class and replaces all filters with a 10-character limit.
     */
    private void applyInputType() {
        switch (inputType) {
            case "Text":
                binding.input.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "Email":
                binding.input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                break;
            case "Phone":
                binding.input.setInputType(InputType.TYPE_CLASS_NUMBER);
                binding.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            default:
                break;
        }
    }

    private void setHtmlText(final TextView text, final String htmlText) {

        final Spanned temp;
        // FROM_HTML_MODE_COMPACT is used from API 24 onward; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            temp = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT);

        } else {
            temp = Html.fromHtml(htmlText);
        }

        final SpannableStringBuilder strBuilder = new SpannableStringBuilder(temp);
        // Each URLSpan from the parsed HTML is swapped for a ClickableSpan. LinkMovementMethod
        // below is what makes those spans respond to taps.
        final URLSpan[] list = strBuilder.getSpans(0, temp.length(), URLSpan.class);
        for (URLSpan span : list) {
            makeLinkClickable(strBuilder, span);
        }

        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses FormValidator on the current text. On failure it shows the error, moves focus to the
     * field and blocks submit.
     */
    private boolean validateEmail() {
        if (!FormValidator.isValidEmail(binding.input.getText())) {
            binding.input.setError(getString(R.string.invalid_email));
            binding.input.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Types without a check, including unknown ones, always pass. As in applyInputType, a null
     * type throws.
     */
    private boolean validateInput() {
        switch (inputType) {
            case "Text":
                return true;
            case "Email":
                return validateEmail();
            case "Phone":
                return validatePhone();
        }
        return true;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be read before setupViews, which uses every one of them, and
        // appManager must be set before any tint helper runs.
        appManager = AppManager.getInstance();
        inputType = getArguments().getString("rxType");
        header = getArguments().getString("rxDialogHeader");
        content = getArguments().getString("rxDialogContent");
        fieldTitle = getArguments().getString("rxDialogFieldTitle");
        fieldHint = getArguments().getString("rxDialogFieldHint");
        disclaimer = getArguments().getString("rxDialogDisclaimer");

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        binding = RxDialogBinding.inflate(getActivity().getLayoutInflater());
        builder.setView(binding.getRootView());
        setupViews();

        // Logs the default locale's language and the header at warning level.
        LogUtils.logWarning("LanguageCode", Locale.getDefault().getLanguage());
        LogUtils.logWarning("LanguageCode", header);

        Dialog dialog = builder.create();
        // Touching outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adjusts the dialog window when it exists: a transparent background, top gravity with a
        // 130-pixel vertical offset, and no title bar.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.TOP);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.y = 130;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Puts a ClickableSpan over the same start, end and flags as the URLSpan, then removes the
     * URLSpan so only the new handler responds. Only the two URLs checked here open the web view,
     * each with its own title; any link tap, matched or not, dismisses the dialog.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (span.getURL().equals("http://content.example/feed.aspx?hash=zOmhX7LizzTPEwtwCyYwvw")) {
                    openWebView(getString(R.string.rx_email_terms_service), "http://content.example/feed.aspx?hash=zOmhX7LizzTPEwtwCyYwvw");
                } else if (span.getURL().equals("http://content.example/Feed.aspx?hash=i169vFYKDCeQUKJ0MuS0Yw")) {
                    openWebView(getString(R.string.privacy_policy), "http://content.example/Feed.aspx?hash=i169vFYKDCeQUKJ0MuS0Yw");
                }
                dismiss();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * The listener is not stored in the arguments, so after recreation it is null until set again;
     * until then cancel and submit do nothing.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
