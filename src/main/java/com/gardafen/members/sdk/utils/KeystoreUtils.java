package com.gardafen.members.sdk.utils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Android keystore helper of the fingerprint sign-in.
 */
public final class KeystoreUtils {
    private KeystoreUtils() {
    }

    /**
     * Initialises the cipher for encryption with the keystore's key of that alias. False when the
     * key is gone or was invalidated (for example by a newly enrolled fingerprint), so the
     * fingerprint must be set up again.
     */
    public static boolean initCipher(Cipher cipher, String keyAlias, KeyStore keyStore) {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyAlias, null);
            if (key == null) {
                return false;
            }
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (InvalidKeyException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
}
