package com.melvilia.mbwlogin;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;

import androidx.fragment.app.DialogFragment;

import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;
import com.melvilia.mybenefitswork.AppTestSupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint login: a member enables it after a password login, then logs in with a finger; or declines it. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private Application app;
    private ShadowFingerprintManager fingerprints;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        // Security.addProvider ignores a provider whose name is already installed and returns -1,
        // so a later setUp leaves the first instance in place; lookups by the name
        // "AndroidKeyStore" reach this provider either way.
        Security.addProvider(new AndroidKeyStore());
        fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // One default fingerprint means the manager reports enrolled fingerprints, so the app
        // treats the device as able to use fingerprint login.
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void memberWhoSetUpTheFingerprintLogsInWithIt() {
        // password login, then "enable fingerprint" and a first touch
        LoginActivity login = LoginTest.logIn("anna.berg@example.com", "Harbor!2026");
        // The "dialog" fragment is the offer to enable fingerprint login; confirming it leads to
        // the authentication dialog, which needs a first touch before the login goes on.
        confirm(awaitDialog(login, "dialog"));
        awaitDialog(login, "authentication_dialog");
        // This fires the success callback of the authentication the app started, standing in for a
        // recognised finger.
        fingerprints.authenticationSucceeds();
        assertEquals(SecondarySplashActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());

        // next time the login screen asks for the finger at once and logs in with the stored password
        login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitDialog(login, "authentication_dialog");
        fingerprints.authenticationSucceeds();
        assertEquals(SecondarySplashActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
    }

    @Test
    public void unrecognisedFingerSaysSoAndDoesNotLogIn() {
        LoginActivity login = LoginTest.logIn("anna.berg@example.com", "Harbor!2026");
        confirm(awaitDialog(login, "dialog"));
        awaitDialog(login, "authentication_dialog");
        // A failed touch has to produce the not-recognised alert and must not start
        // SecondarySplashActivity.
        fingerprints.authenticationFails();
        assertEquals(app.getString(R.string.login_fingerprint_not_recognized), text(awaitAlert(login)));
        // Null here shows that no activity was started after the failed touch.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void memberWhoDeclinedIsNotAskedAgain() {
        LoginActivity login = LoginTest.logIn("anna.berg@example.com", "Harbor!2026");
        // Declining with "not now" still finishes the password login, as the next assertion
        // checks.
        awaitDialog(login, "dialog").requireDialog().findViewById(R.id.btn_not_now).performClick();
        assertEquals(SecondarySplashActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());

        // no prompt on the next visit, and the next password login goes straight on
        login = LoginTest.logIn("anna.berg@example.com", "Harbor!2026");
        assertEquals(SecondarySplashActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
        // Neither the offer nor the authentication dialog was added to this activity after the
        // second password login.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertNull(login.getSupportFragmentManager().findFragmentByTag("authentication_dialog"));
    }

    /**
     * Polls with waitFor until a fragment with the tag exists and its dialog is showing; checking
     * the fragment alone could return it before its dialog appears.
     */
    private static DialogFragment awaitDialog(LoginActivity activity, String tag) {
        // A one-element array lets the lambda hand the found fragment back, since a lambda can
        // only capture locals that are effectively final.
        DialogFragment[] shown = new DialogFragment[1];
        waitFor(() -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        return shown[0];
    }

    private static void confirm(DialogFragment dialog) {
        // requireDialog throws IllegalStateException if the fragment has no dialog, so this must
        // run after awaitDialog.
        dialog.requireDialog().findViewById(R.id.btn_yes).performClick();
    }

    /** Robolectric has no Android key store: one under its name that keeps the app's keys in memory. */
    static final class AndroidKeyStore extends Provider {
        /**
         * Static so that every Store instance the framework creates, and every generator, reads
         * and writes one and the same set of keys.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        AndroidKeyStore() {
            super("AndroidKeyStore", 1.0, "in-memory Android key store for tests");
            // The framework builds these classes by reflection from their names, which is why they
            // are public static nested classes.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", AesGenerator.class.getName());
        }

        public static final class AesGenerator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // The alias comes from the key spec the app passes; any other kind of spec fails
                // with ClassCastException, and a key generated without this init is stored under a
                // null alias.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
                // Only the spec-based init is supported, because the alias to store the key under
                // comes from the spec.
                throw new UnsupportedOperationException();
            }

            @Override
            protected void engineInit(int keySize, SecureRandom random) {
                throw new UnsupportedOperationException();
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // Sixteen random bytes make a 128-bit AES key, which is kept in memory only.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                return KEYS.get(alias);
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                // The store holds secret keys only, so there are never certificates to return.
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                // The password and chain are ignored; the key is stored as given under its alias,
                // replacing any earlier key with that alias.
                KEYS.put(alias, key);
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
                throw new UnsupportedOperationException();
            }
        }
    }
}
