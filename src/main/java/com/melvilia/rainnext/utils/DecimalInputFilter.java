/*
 * Discards typed input (returns empty) when the field's current text, before the edit, fails a
 * decimal pattern built from the digit limits.
 */
package com.melvilia.rainnext.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    private Pattern pattern;

    public DecimalInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        // Each limit loses one: 5 and 3 allow four digits, an optional dot, then two more.
        pattern = Pattern.compile("[0-9]{0,"+(digitsBeforeDecimal-1)+"}+((\\.[0-9]{0,"+(digitsAfterDecimal-1)+"})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        Matcher matcher = pattern.matcher(dest);
        if (!matcher.matches()) return "";
        return null;
    }
}
