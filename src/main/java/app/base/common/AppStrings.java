/*
 * Gives the login module int aliases for its fingerprint and password-reset string ids, read from
 * the imported R class.
 */
package app.base.common;

import com.melvilia.mbwlogin.R;

public final class AppStrings {
  public static final int cipherError = R.string.login_fingerprint_cipher_error;
  public static final int fingerprintHelp = R.string.login_fingerprint_help;
  public static final int fingerprintNotRecognized = R.string.login_fingerprint_not_recognized;
  public static final int fingerprintSucceeded = R.string.login_fingerprint_succeeded;
  /**
   * keyGeneratorError and keyStoreError are resources distinct from cipherError, each with its own
   * text.
   */
  public static final int keyGeneratorError = R.string.login_fingerprint_keygen_error;
  public static final int keyStoreError = R.string.login_fingerprint_keystore_error;
  public static final int passwordResetSuccess = R.string.login_password_reset_success;
}
