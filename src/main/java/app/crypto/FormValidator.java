/*
 * Checks form input with stateless static methods: the single-value checks pass a precompiled
 * pattern to one helper that rejects null or empty input, trims and needs a full match, while the
 * two match methods compare a field with its confirmation.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks the values typed into the login, sign-up and other forms.
 */
public final class FormValidator {

    private static final Pattern NAME = Pattern.compile("[\\p{L} .'-]{1,50}");
    private static final Pattern GROUP_ID = Pattern.compile("[A-Za-z0-9-]{1,20}");
    private static final Pattern MEMBER_ID = Pattern.compile("[A-Za-z0-9-]{1,30}");
    /**
     * Ten digits grouped 3-3-4, optional parentheses round the first group, optional space or
     * hyphen after the first two groups: "(555) 123-4567" and "5551234567" pass, "+1 555 123 4567"
     * fails.
     */
    private static final Pattern PHONE = Pattern.compile("\\(?\\d{3}\\)?[ -]?\\d{3}[ -]?\\d{4}");
    // 8 to 20 characters with at least one upper-case letter, one lower-case letter and one digit
    private static final Pattern PASSWORD = Pattern.compile("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,20}");
    private static final Pattern ZIP = Pattern.compile("\\d{5}");

    private FormValidator() {
    }

    /**
     * TextUtils.isEmpty runs before trimming, so an all-space value reaches the pattern as "" and
     * fails, since every pattern here needs at least one character.
     */
    private static boolean matches(Pattern pattern, CharSequence value) {
        return !TextUtils.isEmpty(value) && pattern.matcher(value.toString().trim()).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        return matches(Patterns.EMAIL_ADDRESS, email);
    }

    public static boolean emailsMatch(CharSequence email, CharSequence confirmEmail) {
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(confirmEmail)
                && email.toString().trim().equalsIgnoreCase(confirmEmail.toString().trim());
    }

    public static boolean isValidFirstName(CharSequence name) {
        return matches(NAME, name);
    }

    public static boolean isValidLastName(CharSequence name) {
        return matches(NAME, name);
    }

    public static boolean isValidGroupId(CharSequence groupId) {
        return matches(GROUP_ID, groupId);
    }

    public static boolean isValidMemberId(CharSequence memberId) {
        return matches(MEMBER_ID, memberId);
    }

    /** The phone is optional: the free-benefits sign-up hides its field and still checks it. */
    public static boolean isValidPhone(CharSequence phone) {
        // Null or "" is valid, but "   " is not: it is non-empty, trims to "" and fails PHONE.
        return TextUtils.isEmpty(phone) || matches(PHONE, phone);
    }

    public static boolean isValidPassword(CharSequence password) {
        return matches(PASSWORD, password);
    }

    public static boolean passwordsMatch(CharSequence password, CharSequence confirmPassword) {
        // Unlike emailsMatch, case counts: "Secret1x" and "secret1x" differ.
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)
                && password.toString().trim().equals(confirmPassword.toString().trim());
    }

    public static boolean isValidZip(CharSequence zip) {
        return matches(ZIP, zip);
    }
}
