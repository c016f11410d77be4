/*
 * Shows a phone number as 555-123-4567 while typing by putting dash-drawing spans on the third and
 * sixth characters; the stored text is unchanged.
 */
package com.melvilia.rainnext.utils;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;

public class PhoneSpanWatcher implements TextWatcher {
    private static final int[] positions = {3, 6};
    private PhoneListener listener;

    public PhoneSpanWatcher(PhoneListener listener) {
        this.listener = listener;
    }

    public interface PhoneListener { void onChanged(); }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    private void applySpans(Editable editable, int[] positions) {
        int length = editable.length();
        for (int position : positions) {
            // A position counts once it is reached: seven characters mark indexes 2 and 5, showing
            // 555-123-4.
            if (position <= length) {
                editable.setSpan(new DashSpan(), position - 1, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Old spans are cleared on every edit so none stay at stale positions, then the listener
        // runs before the new ones are added.
        DashSpan[] spans = s.getSpans(0, s.length(), DashSpan.class);
        for (DashSpan span : spans) s.removeSpan(span);

        if (listener != null) {
            listener.onChanged();
        }

        applySpans(s, positions);
    }
}
