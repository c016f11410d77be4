/*
 * Triple DES encrypts a string under a key derived from BenefitStrings.secretKey, returning Base64
 * with no line breaks.
 */
package com.melvilia.rainnext.utils;

import android.util.Base64;

import com.melvilia.core.api.BenefitStrings;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesEncryptor {

    public static String encrypt(final String source) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // MD5 yields 16 bytes; copyOf pads them with zeros to the 24 that Triple DES expects, and
        // the loop then overwrites those zeros.
        byte[] key = MessageDigest.getInstance("md5")
                .digest(BenefitStrings.secretKey.getBytes(StandardCharsets.UTF_8));
        key = Arrays.copyOf(key, 24);

        //lines below will extend 128 bit key to 192 bit key
        int index = 16;
        for (int i = 0 ; i < 8 ; i++) {
            // Bytes 0 to 7 are repeated in 16 to 23, so the third DES key equals the first.
            key[index] = key[i];
            index++;
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");

        // PKCS7 padding fills the UTF-8 bytes to a multiple of the 8-byte block.
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS7Padding");
        c.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encrypted = c.doFinal(source.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
