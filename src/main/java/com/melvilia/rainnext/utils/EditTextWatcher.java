package com.melvilia.rainnext.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Calls the listener after each change of the watched field's text, so a screen can refresh its
 * button state; unlike CardSpanWatcher and PhoneSpanWatcher it adds no spans.
 */
public class EditTextWatcher implements TextWatcher {
    private TextListener listener;

    /** The field is the one this watcher is added to; only its changes reach the listener. */
    public EditTextWatcher(EditText editText, TextListener listener) {
        this.listener = listener;
    }

    public interface TextListener { void onChanged(); }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.onChanged();
        }
    }
}
