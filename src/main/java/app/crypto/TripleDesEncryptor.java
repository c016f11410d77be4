/*
 * Encrypts a string with Triple DES (DESede) in ECB mode with PKCS7 padding and returns the
 * ciphertext as Base64 text. The key is rebuilt on every call from the MD5 digest of the UTF-8
 * bytes of BenefitStrings.secretKey, stretched to the 24 bytes DESede takes.
 */
package app.crypto;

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
    public static String encrypt(String text) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        MessageDigest md = MessageDigest.getInstance("md5");

        final byte[] digestOfPassword = md.digest(BenefitStrings.secretKey.getBytes(StandardCharsets.UTF_8));
        // MD5 gives 16 bytes, so copyOf appends 8 zero bytes; the loop then overwrites them,
        // making the key's third 8-byte block equal its first.
        final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);

        // fill the last 8 bytes of the 24-byte key with the first 8 bytes of the digest
        for (int j = 0, k = 16; j < 8; ) {
            keyBytes[k++] = keyBytes[j++];
        }

        final SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
        final Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        final byte[] plainTextBytes = text.getBytes(StandardCharsets.UTF_8);
        final byte[] cipherText = cipher.doFinal(plainTextBytes);

        // NO_WRAP puts the Base64 output on one line with no line breaks.
        return Base64.encodeToString(cipherText, Base64.NO_WRAP);
    }
}
