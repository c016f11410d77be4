/*
 * Shared constants: an array of provider type codes, plus enums naming fingerprint dialog kinds
 * and user-verification view items.
 */
package com.melvilia.core.utils;

public class AppConstants {
    public static String[] providerTypeCodes = {"DC", "DDS", "DMD", "MD", "OD", "DVM"};

    public enum FingerprintDialogs {
        SETUP,
        ENABLE,
        NOT_ENABLED,
        AUTHENTICATE
    }

    public enum ViewItem {
        OTPConfirm,
        VerifyUser,
        UnConfirmedUser,
        UnlockUser
    }
}
