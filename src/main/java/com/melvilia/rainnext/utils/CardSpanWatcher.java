package com.melvilia.rainnext.utils;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;

/*
This is a way to listen for and add spans at certain positions within the EditText to allow formatting the dash
(or replacement string) for credit cards numbers
 */

public class CardSpanWatcher implements TextWatcher {
    private static final int[] positions = {4, 8, 12};
    private DashListener listener;

    public CardSpanWatcher(DashListener listener) {
        this.listener = listener;
    }

    public interface DashListener { void onChanged(); }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

    private void applySpans(Editable editable, int[] positions) {
        int length = editable.length();
        for (int position : positions) {
            if (position <= length) {
                editable.setSpan(new DashSpan(), position - 1, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        DashSpan[] spans = s.getSpans(0, s.length(), DashSpan.class);
        for (DashSpan span : spans) s.removeSpan(span);

        if (listener != null) {
            listener.onChanged();
        }

        applySpans(s, positions);
    }
}
