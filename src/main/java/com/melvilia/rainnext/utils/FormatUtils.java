/*
 * Static helpers that format phone numbers and names, read the current month and short year, and
 * check form input.
 */
package com.melvilia.rainnext.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.melvilia.core.utils.LogUtils;

import java.util.Calendar;

public final class FormatUtils {
    public static String formatPhoneNumber(String phone, char divider) {
        StringBuilder sb = new StringBuilder(phone);

        try {
            if (phone.length() > 3) {
                sb.insert(3, divider);
            }
            if (phone.length() > 6) {
                // The second insert is at 7, not 6, because the first divider already shifted the
                // text: "5551234567" becomes "555-123-4567".
                sb.insert(7, divider);
            }
        } catch (StringIndexOutOfBoundsException exp){
            LogUtils.logDebug("PHONE", exp.getMessage());
        }

        return sb.toString();
    }

    public static String capitalize(String string) {
        String capString = "";

        if (TextUtils.isEmpty(string)) return capString;

        if (string.length() > 1) {
            // Longer strings get an upper first letter and a lower rest: "hELLO" gives "Hello".
            capString = string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
        }

        return capString;
    }

    public static int getCurrentMonth() {
        int month;

        Calendar calendar = Calendar.getInstance();
        // Calendar months start at zero, so adding one gives 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;

        return month;
    }

    public static int getCurrentYearShort() {
        int year = 0;

        Calendar calendar = Calendar.getInstance();
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));

        if (currentYear.length() == 4) {
            // Keeps the last two digits, so a year ending in 07 gives 7; other lengths give 0.
            currentYear = currentYear.substring(2);
            year = Integer.parseInt(currentYear);
        }

        return year;
    }

    public static String stripSymbols(String phoneNumber) {
        // Removes dash, plus, dot, caret, colon and comma; spaces and parentheses stay.
        return phoneNumber.replaceAll("[-+.^:,]","");
    }

    public static boolean isShorterThan3(String s) {
        // Null or empty counts as too short, as in the other length checks.
        return TextUtils.isEmpty(s) || s.length() < 3;
    }

    public static boolean isInvalidEmail(CharSequence target) {
        return ((TextUtils.isEmpty(target)) || !Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public static boolean isShorterThan10(String s) {
        return TextUtils.isEmpty(s) || s.length() < 10;
    }

    public static boolean isShorterThan13(String s) {
        return TextUtils.isEmpty(s) || s.length() < 13;
    }
}
