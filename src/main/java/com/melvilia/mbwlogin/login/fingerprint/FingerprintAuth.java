/*
 * Runs a fingerprint check tied to a key store key. startListening creates an AES key that
 * requires user authentication in the Android key store, initialises an encrypting cipher with it,
 * and hands the cipher to FingerprintManager through the inner listener. Listener events are
 * forwarded to the one registered FingerprintCallback, so setCallback must come before
 * startListening for results to be seen. The fingerprint manager is fetched only on API 23 and
 * later; on older devices it stays null, so the hardware check fails and startListening does
 * nothing.
 */
package com.melvilia.mbwlogin.login.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.core.content.ContextCompat;

import app.base.common.AppStrings;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintAuth {
    KeyguardManager keyguardManager;
    FingerprintManager fingerprintManager;
    FingerprintListener authListener;
    private FingerprintCallback callback;

    /**
     * Both are filled during startListening: keyStore by createKey, then cipher by initCipher.
     * initCipher therefore relies on createKey having run first.
     */
    private Cipher cipher;
    private KeyStore keyStore;

    private Context context;

    public FingerprintAuth(Context context) {
        this.context = context;
        initSystemServices();
    }

    private void initSystemServices() {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #createKey()}
     * method.
     *
     * @return {@code true} if initialization is successful, {@code false} if the lock screen has
     * been disabled or reset after the key was generated, or if a fingerprint got enrolled after
     * the key was generated.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        // The AES/CBC/PKCS7 transformation must match the block mode and padding given to the key
        // in createKey, or cipher.init rejects the key.
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException(context.getString(AppStrings.cipherError), e);
        }
        try {
            keyStore.load(null);
            // The alias must match the one used in createKey. The key has no password, so null is
            // passed.
            SecretKey key = (SecretKey) keyStore.getKey("MyBenefitsWork", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException(context.getString(AppStrings.keyStoreError), e);
        }
    }

    /**
     * Generates the AES key in the Android key store that backs the fingerprint cipher.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException(context.getString(AppStrings.keyGeneratorError), e);
        }

        try {
            keyStore.load(null);
            // Each call generates a key under the same alias, replacing the earlier entry. Because
            // user authentication is required, the key is usable only after a fingerprint match
            // made through the CryptoObject.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("MyBenefitsWork",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isHardwareAvailable() {
        // This is false below API 23, because fingerprintManager is never set there.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean canUseFingerprint() {
        // Checks run in order: permission, then enrolled fingerprints, then a secure lock screen,
        // and the first failure returns false. A null manager skips the enrolment check instead of
        // failing it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Ensure the user has registered at least one fingerprint
        if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }
        // Ensure the device has a lock screen
        if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
            return false;
        }
        return true;
    }

    public void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    public void stopListening() {
        // Does nothing before startListening has created a listener, and only the most recent
        // listener is cancelled.
        if (authListener != null)
            authListener.cancel();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startListening() {
        if (fingerprintManager != null) {
            // A fresh key and cipher are made on every call. If initCipher returns false, no
            // authentication starts and no callback result ever arrives.
            createKey();
            boolean initialized = initCipher();
            if (initialized) {
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                authListener = new FingerprintListener(context);
                authListener.authenticate(fingerprintManager, cryptoObject);
            }
        }
    }

    public interface FingerprintCallback {
        void onError(String error);
        void onSuccess();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public class FingerprintListener extends FingerprintManager.AuthenticationCallback {
        private Context context;

        /**
         * Each listener owns one signal; cancel nulls it, so a repeated cancel does nothing.
         */
        CancellationSignal cancellationSignal = new CancellationSignal();

        public FingerprintListener(Context context) {
            this.context = context;
        }
        public void authenticate(FingerprintManager manager,
                                 FingerprintManager.CryptoObject crypto) {
            // Without the permission this returns silently, and no callback result follows.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Flags are 0 and the handler is null, so the framework delivers callbacks on the main
            // thread's looper.
            manager.authenticate(crypto, cancellationSignal, 0, this, null);
        }

        public void cancel() {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }

        public void notifyResult(String message, Boolean success) {
            // When no callback has been registered, results are dropped.
            if (callback != null)
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onError(message);
                }
        }

        /**
         * Errors such as lockout or cancellation are ignored, so the callback hears nothing for
         * them.
         */
        @Override
        public void onAuthenticationError(int errMsgId,
                                          CharSequence errString) {

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId,
                                         CharSequence helpString) {
            // The help text is appended directly after the localized prefix and reported as a
            // failure, so the presenter shows it as an error.
            notifyResult(context.getString(AppStrings.fingerprintHelp) + helpString, false);
        }

        @Override
        public void onAuthenticationFailed() {
            notifyResult(context.getString(AppStrings.fingerprintNotRecognized), false);

        }

        @Override
        public void onAuthenticationSucceeded(
                FingerprintManager.AuthenticationResult result) {
            // Success is reported without using the authenticated cipher from the result.
            notifyResult(context.getString(AppStrings.fingerprintSucceeded), true);

        }
    }
}
