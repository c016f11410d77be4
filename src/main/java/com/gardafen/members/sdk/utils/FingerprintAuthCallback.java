/*
 * Drives a fingerprint sign-in screen: it starts and cancels FingerprintManager authentication and
 * turns each system callback into icon and status-text changes on the given views. Listener calls
 * are delayed so the user sees the result first. Errors, help hints and failed reads show a
 * temporary status that resetHintRunnable restores 1600 ms later. Success shows a confirmation and
 * calls onAuthenticated after 1000 ms. The cancelled flag lets errors that follow
 * cancelAuthentication pass silently.
 */
package com.gardafen.members.sdk.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    private final FingerprintManager fingerprintManager;
    private final ImageView iconView;
    private final TextView statusText;
    private final FingerprintResultListener listener;
    /**
     * Counts unrecognised reads; from the third one on, the listener is told authentication
     * failed.
     */
    private int failedAttempts;
    private CancellationSignal cancellationSignal;
    private boolean cancelled;

    /**
     * Removing the pending reset before posting a new one means each message stays a full 1600 ms
     * instead of being cleared early by an earlier post.
     */
    private void showStatus(CharSequence statusMessage) {
        iconView.setImageResource(DrawableRes.fingerprintErrorIcon);
        statusText.setText(statusMessage);
        statusText.setContentDescription(statusMessage + " Touch fingerprint sensor to sign in");
        statusText.setTextColor(0xfff4511e);
        statusText.removeCallbacks(resetHintRunnable);
        statusText.postDelayed(resetHintRunnable, 1600);
        statusText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Restores the neutral hint text, content description and fingerprint icon after a status
     * message.
     */
    private Runnable resetHintRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setTextColor(0x42000000);
            statusText.setText(SdkState.baseHelper.getLocalizedString("Touch sensor"));
            statusText.setContentDescription(SdkState.baseHelper.getLocalizedString("Touch fingerprint sensor to sign in"));
            iconView.setImageResource(DrawableRes.fingerprintIcon);
        }
    };

    public FingerprintAuthCallback(FingerprintManager fingerprintManager,
                                   ImageView imageView,
                                   TextView statusText,
                                   FingerprintResultListener fingerprintResultListener) {
        this.fingerprintManager = fingerprintManager;
        this.iconView = imageView;
        this.statusText = statusText;
        this.statusText.setContentDescription(SdkState.baseHelper.getLocalizedString("Touch fingerprint sensor to sign in"));
        this.listener = fingerprintResultListener;
    }

    /**
     * Hardware and at least one enrolled fingerprint are both needed; otherwise
     * startAuthentication returns without starting.
     */
    @SuppressLint("MissingPermission")
    public boolean isAvailable() {
        return fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints();
    }

    @SuppressLint("MissingPermission")
    public void startAuthentication(FingerprintManager.CryptoObject cryptoObject) {
        if (!isAvailable()) {
            return;
        }

        // A new signal is made for each attempt because a cancelled CancellationSignal stays
        // cancelled; cancelled is cleared so this attempt's errors are shown.
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        iconView.setImageResource(DrawableRes.fingerprintIcon);
    }

    /**
     * Marks the attempt cancelled before cancelling, so the error the system reports for the
     * cancellation shows nothing. Calling it twice, or before starting, does nothing.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId,
                                      final CharSequence errString) {
        // Errors from a cancellation started here are ignored. Other errors show the message and,
        // after 1600 ms, call both onErrorDelay and onAuthFailed on the listener.
        if (!cancelled) {
            showStatus(errString);
            this.iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorDelay();
                }
            }, 1600);
            statusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthFailed();
                }
            }, 1600);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        failedAttempts++;
        // failedAttempts > 2 means the third and later misses: attempts 1 and 2 add "Try again.",
        // while attempt 3 schedules onAuthFailed after 1600 ms.
        if (failedAttempts > 2 && listener != null) {
            statusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthFailed();
                }
            }, 1600);
            showStatus(SdkState.baseHelper.getLocalizedString("Fingerprint not recognized."));
        } else {
            showStatus(SdkState.baseHelper.getLocalizedString("Fingerprint not recognized.") + " " + SdkState.baseHelper.getLocalizedString("Try again."));
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showStatus(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Cancels any pending reset so the hint cannot overwrite the success state before
        // onAuthenticated runs 1000 ms later.
        statusText.removeCallbacks(resetHintRunnable);
        iconView.setImageResource(DrawableRes.fingerprintSuccessIcon);
        statusText.setTextColor(0xff009688);
        statusText.setText(SdkState.baseHelper.getLocalizedString("Fingerprint recognized"));
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAuthenticated();
            }
        }, 1000);
    }

    public interface FingerprintResultListener {
        void onAuthenticated();

        void onAuthFailed();

        void onErrorDelay();
    }
}
