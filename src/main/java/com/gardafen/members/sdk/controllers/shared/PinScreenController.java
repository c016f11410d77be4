/*
 * Drives a four-digit PIN keypad screen that either checks an entered PIN against the stored user
 * profile or collects a new PIN twice and saves it, with optional fingerprint sign-in. Every key
 * tap goes through one shared click listener. It fills pinEntry and then confirmEntry, locks input
 * while the header cross-fades, and hands off to verifyEnteredPin, saveNewPin or onWrongPin. Wrong
 * attempts count toward maxPinAttempts, and reaching the limit logs the user out. onScreenBound
 * wires the fields, creates the dots view and inflates the keypad, after which layoutKeypad sizes
 * and centers everything for the viewport and the delegate hears the outcome through
 * PinScreenListener.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.StringIds;
import com.gardafen.members.sdk.ThemeAttrs;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.model.DbMigrations;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FingerprintAuthCallback;
import com.gardafen.members.sdk.utils.KeystoreUtils;
import com.gardafen.members.sdk.views.CircleButtonDrawable;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FieldTextView;
import com.gardafen.members.sdk.views.PinDotsView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class PinScreenController extends ScreenController {
    /**
     * Multiplier applied to SdkState.currentFontSize for keypad digit text; set by layoutKeypad
     * and zero until it first runs.
     */
    private float textSizeRatio;

    /**
     * When true, a correctly verified PIN leads into choosing a new PIN instead of finishing; it
     * also makes isPinChangeFlow true.
     */
    public boolean pinChangeAllowed;
    /**
     * Wrong tries counted only in the change flow; unlike the profile's wrongPinAttempts it is
     * never saved and starts at zero for each controller.
     */
    private int attemptsUsed;
    /**
     * Welcome header text captured at binding, restored when the user backs out of the
     * confirmation step.
     */
    private String headerText;
    /**
     * When true, success closes the flow through completeAuthentication rather than fading the
     * activity out.
     */
    public boolean returnOnSuccess;
    /**
     * True while the user is choosing a new PIN; in this mode a full first entry leads to
     * confirmation instead of verification.
     */
    public boolean changingPin;
    /**
     * Pause in milliseconds before verifying a full entry and before the base onSkip runs.
     */
    private static int feedbackDelayMs = 225;
    private int maxPinAttempts = 10;
    /**
     * First four digits typed; once it holds four, further digits go to confirmEntry.
     */
    private StringBuilder pinEntry = new StringBuilder();
    private StringBuilder confirmEntry = new StringBuilder();
    /**
     * Set while an animation or delayed check is pending; keyClickListener ignores every tap while
     * it is true.
     */
    private boolean inputLocked;
    public FormField pinInstructionsField = null;
    private PinDotsView pinDots;
    private ImageButton deleteButton;
    private ImageButton fingerprintButton;
    private View fingerprintLayout;
    private ViewGroup keypadTable;
    private ArrayList<Button> digitButtons = new ArrayList<>();
    private Dialog fingerprintDialog;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private ValueAnimator fadeAnimator;
    private FingerprintAuthCallback fingerprintHelper;
    private FormField logoField;
    private FormField welcomeHeaderField;
    private FormField skipLinkField;
    private FormField logoutLabelField;
    private FormField logoutButtonField;
    /**
     * Handles every keypad tap: delete, fingerprint, or digit, chosen by view id with digits as
     * the fallback. Entry runs in two stages, pinEntry then confirmEntry, each capped at four
     * characters.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (inputLocked) {
                return;
            }

            // Delete works on whichever stage is active: pinEntry while it has fewer than four
            // digits, otherwise confirmEntry.
            if (view.getId() == ViewIds.pinDeleteButton) {
                if (pinEntry.length() < 4) {
                    if (pinEntry.length() > 0) {
                        int last = pinEntry.length() - 1;
                        pinEntry.deleteCharAt(last);
                        // last equals the new length, so the dot count matches the digits left,
                        // e.g. deleting from "123" leaves 2 filled dots.
                        pinDots.setFilledCount(last);
                    }

                    // Once the first stage is empty the dots fade out and the instructions fade
                    // back in.
                    if (pinEntry.length() == 0) {
                        hidePinDots();
                    }
                } else {
                    if (confirmEntry.length() < 4) {
                        if (confirmEntry.length() > 0) {
                            int last = confirmEntry.length() - 1;
                            confirmEntry.deleteCharAt(last);
                            pinDots.setFilledCount(last);
                        } else if (confirmEntry.length() == 0) {
                            // Deleting on an empty confirmation goes back to the first stage;
                            // input stays locked until the header fade finishes.
                            inputLocked = true;
                            animateHeaderAlpha(1.0f, 0.0f).addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {}
                                @Override
                                public void onAnimationRepeat(Animator animator) {}
                                @Override
                                public void onAnimationCancel(Animator animator) {}
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (headerView != null) {
                                        // Restores the prompt that came before confirmation: the
                                        // new-PIN prompt when changing, otherwise the header text
                                        // captured at binding.
                                        headerView.setText(changingPin ? getNewPinPrompt() : headerText);
                                    }

                                    // Drops the fourth digit so pinEntry falls to three, and the
                                    // next delete or digit is treated as first stage again.
                                    int last2 = pinEntry.length() - 1;
                                    pinEntry.deleteCharAt(last2);
                                    pinDots.setFilledCount(last2);

                                    animateHeaderAlpha(0.0f, 1.0f);
                                    inputLocked = false;
                                }
                            });
                        }
                    }
                }
                // The spoken count follows the stage: pinEntry's length below four, otherwise
                // confirmEntry's.
                if (getPinCount() < 4) {
                    view.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Deleted. %s of 4 values entered", getPinCount()));
                } else {
                    view.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Deleted. %s of 4 values entered", getConfirmCount()));
                }
            } else if (view.getId() == ViewIds.pinFingerprintButton) {
                // The fingerprint key only asks the activity to hide the PIN screen; no
                // authentication starts here.
                activity.hidePinScreenAnimated();
            } else {
                // Digit buttons carry their digit as their label, so the label text is what gets
                // appended.
                String digit = ((Button) view).getText().toString();
                if (pinEntry.length() < 4) {
                    // Animates the dot at the index about to be filled, before appending, e.g.
                    // index 0 for the first digit.
                    pinDots.animateDot(pinEntry.length());
                    pinEntry.append(digit);

                    if (pinDots.getVisibility() != View.VISIBLE) {
                        showPinDots();
                    }
                    if (pinEntry.length() == 4) {
                        // A stored PIN outside the change flow means checking: input is locked and
                        // verifyEnteredPin runs after a 225 ms pause.
                        if (!isPinNotSet() && !changingPin) {
                            inputLocked = true;
                            activity.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    verifyEnteredPin();
                                }
                            }, feedbackDelayMs);
                        } else {
                            // Otherwise a new PIN is being chosen: the header fades out, switches
                            // to the confirm prompt and fades back in, and the next four digits
                            // fill confirmEntry.
                            inputLocked = true;

                            animateHeaderAlpha(1.0f, 0.0f).addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {}
                                @Override
                                public void onAnimationRepeat(Animator animator) {}
                                @Override
                                public void onAnimationCancel(Animator animator) {}
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    pinDots.clearFilled();
                                    if (headerView != null) {
                                        // Fixes the header at its current measured height before
                                        // the text changes, so the new message does not change its
                                        // height.
                                        headerView.getLayoutParams().height = headerView.getMeasuredHeight();
                                        headerView.setText(getConfirmPinMessage());
                                        headerView.setContentDescription(getConfirmPinMessage());
                                        welcomeHeaderField.accessibilityLabel = getConfirmPinMessage();
                                        headerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                    }
                                    animateHeaderAlpha(0.0f, 1.0f);
                                    inputLocked = false;
                                }
                            });
                        }
                    }
                } else if (confirmEntry.length() < 4) {
                    pinDots.animateDot(confirmEntry.length());
                    confirmEntry.append(digit);

                    if (confirmEntry.length() == 4) {
                        // With both stages full, an exact string match saves the new PIN and
                        // anything else counts as a mismatch.
                        if (confirmEntry.toString().equals(pinEntry.toString())) {
                            saveNewPin();
                        } else {
                            onWrongPin();
                        }
                    }
                }
            }
        }
    };
    /**
     * Keystore alias the cipher is initialised with in setUpFingerprint; same value as the name
     * setUpFingerprint passes to generateKeystoreKey.
     */
    private String keyAlias = "default_key";

    /**
     * The non-short-circuit ORs evaluate every operand, including the screen name check, so screen
     * must be bound before this is called.
     */
    public boolean isPinChangeFlow() {
        return changingPin | returnOnSuccess | pinChangeAllowed | screen.name.equals("SettingsPinScreen");
    }

    /**
     * Counts a failed verification or confirmation mismatch and clears both stages. It then logs
     * out at zero remaining tries, or resets the screen for another try.
     */
    private void onWrongPin() {
        int remaining;

        // Three counters: the change flow uses the in-memory attemptsUsed, first-time setup uses a
        // fixed 1 so mismatches never log out, and verification increments and saves the profile's
        // wrongPinAttempts.
        if (isPinChangeFlow()) {
            remaining = maxPinAttempts - (++attemptsUsed);
        } else if (isPinNotSet()) {
            remaining = 1;
        } else {
            SdkState.sessionManager.getConfig();
            SdkState.userProfile.wrongPinAttempts++;
            SdkState.userProfile.save();
            // With maxPinAttempts 10 and a saved count of 9, the increment makes 10 and remaining
            // becomes 0.
            remaining = maxPinAttempts - SdkState.userProfile.wrongPinAttempts;
        }

        inputLocked = true;

        showWrongPinFeedback();

        // Both buffers are cleared in every case so the next attempt starts from the first stage.
        pinEntry.setLength(0);
        confirmEntry.setLength(0);
        pinDots.clearFilled();

        // At exactly zero the modal shows, the saved counter is reset to 0, and
        // handleLogOut(false) logs out without asking.
        if (remaining == 0) {
            showTooManyTries();
            SdkState.sessionManager.getConfig();
            if (SdkState.userProfile != null) {
                SdkState.userProfile.wrongPinAttempts = 0;
                SdkState.userProfile.save();
            }
            handleLogOut(false);
        } else {
            // During setup or change, the header fades to a retry message and the instructions
            // show the mismatch text; for verification, input is simply unlocked.
            if (isPinNotSet() || changingPin) {
                hidePinDots();

                animateHeaderAlpha(1.0f, 0.0f).addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (headerView != null) {
                            headerView.setText(getRetryMessage());
                            PinScreenController.this.pinDots.announceForAccessibility(getRetryMessage());
                        }

                        pinDots.clearFilled();

                        if (pinInstructionsField != null) {
                            if (pinInstructionsField.view != null && pinInstructionsField.view instanceof FieldTextView) {
                                // Holds the instructions view at its laid-out height before its
                                // text is replaced; skipped while the view has not been measured
                                // (height 0).
                                if (pinInstructionsField.view.getHeight() != 0) {
                                    pinInstructionsField.view.getLayoutParams().height = pinInstructionsField.view.getHeight();
                                }

                                ((FieldTextView) pinInstructionsField.view).setText(getMismatchMessage());
                            }
                        }

                        animateHeaderAlpha(0.0f, 1.0f);
                        inputLocked = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {}

                    @Override
                    public void onAnimationCancel(Animator animator) {}
                });
            } else {
                inputLocked = false;
            }
        }
    }

    /**
     * Shows a modal saying the user was logged out after too many tries; its single button only
     * dismisses the modal.
     */
    public void showTooManyTries() {
        ArrayList<FormField> actions = new ArrayList<>();

        FormField button = new FormField();
        button.title = SdkState.baseHelper.getLocalizedString("Okay");
        button.color = activity.navigationController.getTopScreen().screen.barColor;

        if (!button.color.isEmpty() || button.color.equals("white")) {
            button.color = "lightBlue";
        }

        button.image = "icn-ok";
        button.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField field) {
                activity.dismissModal(true);
            }
        };
        actions.add(button);

        activity.showModal(SdkState.baseHelper.getLocalizedString("Too many tries"),
                null,
                SdkState.baseHelper.getLocalizedString("You've been logged out for security reasons"),
                null,
                actions,
                false,
                null);
    }

    /**
     * With status true, asks for confirmation in a modal and leaves logging out to the delegate's
     * onLogOutConfirmed; with false, closes the flow and logs out at once.
     */
    private void handleLogOut(boolean status) {
        if (status) {
            // Only a PinScreenListener delegate gets a confirmation; otherwise nothing happens.
            if (screen.delegate != null && screen.delegate instanceof PinScreenListener) {
                String logOutMessage = null;
                User2 user = SdkState.sessionManager.getConfig();
                if (user != null) {
                    // The warning is built only when a PIN is stored, with a fingerprint clause
                    // added when fingerprint sign-in is on; otherwise the modal has no message.
                    if (user.pin != null) {
                        logOutMessage = SdkState.baseHelper.getLocalizedString("Due to security reasons, logging out will reset your PIN");
                        if (user.getFingerprintSI()) {
                            logOutMessage += SdkState.baseHelper.getLocalizedString(" and deactivate fingerprint sign in");
                        }
                    }
                }

                ArrayList<FormField> actions = new ArrayList<>();

                FormField button = new FormField();
                button.title = SdkState.baseHelper.getLocalizedString("Log out");
                button.color = activity.navigationController.getTopScreen().screen.barColor;

                if (!button.color.isEmpty() || button.color.equals("white")) {
                    button.color = "lightBlue";
                }

                button.clickActionListener = new FieldConsumer() {
                    @Override
                    public void bind(FormField field) {
                        activity.dismissModal(true);

                        PinScreenListener delegate = (PinScreenListener) screen.delegate;
                        delegate.onLogOutConfirmed();
                    }
                };
                actions.add(button);

                activity.showModal(SdkState.baseHelper.getLocalizedString("Are you sure?"),
                        null,
                        logOutMessage,
                        activity.getResources().getString(android.R.string.cancel),
                        actions,
                        false,
                        null);
            }
        } else {
            activity.navigationController.closeFlow(true);
            activity.logOut(false);
        }
    }

    private String getNewPinPrompt() {
        return SdkState.baseHelper.getLocalizedString("Please enter your new PIN");
    }

    /**
     * Color name used to tint the keypad buttons: the screen's bar color, or white when it is
     * empty or "clear".
     */
    private String getButtonColor() {
        if (screen.barColor.isEmpty()) {
            return "white";
        }

        if (screen.barColor.equals("clear")) {
            return "white";
        }

        return screen.barColor;
    }

    /**
     * Stores the four confirmed digits on the profile, then waits for the credentials migration
     * before deciding what follows.
     */
    private void saveNewPin() {
        SdkState.sessionManager.getConfig();

        if (SdkState.userProfile != null) {
            SdkState.userProfile.pin = pinEntry.toString();
            SdkState.userProfile.save();
            SdkState.userCredentials.migrateToDbAsync(new DbMigrations.MigrationCompleteListener() {
                @Override
                public void complete() {
                    // The completion is posted to the main handler so the navigation and dialog
                    // work runs on the main thread.
                    activity.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // returnOnSuccess closes the flow; otherwise the delegate is told, and
                            // on API 23 and up fingerprint setup is offered before moving on.
                            if (returnOnSuccess) {
                                completeAuthentication();
                            } else {
                                if (screen.delegate != null && screen.delegate instanceof PinScreenListener) {
                                    ((PinScreenListener) screen.delegate).onPinSucceeded();
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    offerFingerprintSetup();
                                } else {
                                    onSkip();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    public int getPinCount() {
        return pinEntry.length();
    }

    public int getConfirmCount() {
        return confirmEntry.length();
    }

    /**
     * Sets the circle drawable's text size to currentFontSize times textSizeRatio, e.g. 2 × 36.6 =
     * 73.2; buttons with other backgrounds are left alone.
     */
    private void applyButtonRadius(Button button) {
        if (button.getBackground() instanceof CircleButtonDrawable) {
            ((CircleButtonDrawable) button.getBackground()).setTextSize(SdkState.currentFontSize * textSizeRatio);
        }
    }

    /**
     * Walks the view tree recursively. Buttons get a circle background drawn with their label
     * text; ImageButtons get a circle background plus a color filter.
     */
    private void tintButtons(ViewGroup root, int tint) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);

            if (child instanceof ViewGroup) {
                tintButtons((ViewGroup) child, tint);
            } else if (child instanceof Button) {
                String text = ((Button) child).getText().toString();
                Drawable d = new CircleButtonDrawable(context, tint, text);
                child.setBackground(d);
            } else if (child instanceof ImageButton) {
                child.setBackground(new CircleButtonDrawable(context, tint, false));
                ((ImageButton) child).setColorFilter(tint);
            }
        }
    }

    /**
     * False inside the change flow; otherwise true when there is no profile or the profile has no
     * PIN.
     */
    private boolean isPinNotSet() {
        if (isPinChangeFlow()) {
            return false;
        }

        User2 user = SdkState.userProfile;
        return user == null || user.pin == null;
    }

    /**
     * True only when a PIN is stored and fingerprint sign-in is on. If the device can no longer
     * use fingerprints, the saved flag is turned off first as a side effect.
     */
    public boolean isFingerprintEnabled() {
        User2 user = SdkState.sessionManager.getConfig();

        boolean fingerprintSI = false, isPinSet = false;

        if (user != null) {
            fingerprintSI = user.getFingerprintSI();
            isPinSet = user.pin != null;
        }

        if (fingerprintSI && !AppUtils.canUseFingerprint(context)) {
            user.setFingerprintSI(false);
            user.save();
            fingerprintSI = false;
        }

        return isPinSet && fingerprintSI;
    }

    /**
     * Inflates the keypad into contentLayout, tints it, and wires every key to keyClickListener.
     */
    private void inflateKeypad() {
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup rootView = (ViewGroup) inflater.inflate(LayoutIds.keypadLayout, contentLayout, true);

        keypadTable = rootView.findViewById(ViewIds.pinKeypad);

        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton1));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton2));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton3));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton4));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton5));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton6));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton7));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton8));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton9));
        digitButtons.add((Button) rootView.findViewById(ViewIds.keypadButton10));

        // The tint comes from getButtonColor, so an empty or "clear" bar color gives white
        // buttons.
        int tintColor = ColorUtils.getColorByName(context, getButtonColor());
        tintButtons(rootView, tintColor);

        deleteButton = rootView.findViewById(ViewIds.pinDeleteButton);

        deleteButton.setOnClickListener(keyClickListener);
        deleteButton.setContentDescription(SdkState.baseHelper.getLocalizedString("Delete button.") + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate."));

        fingerprintButton = rootView.findViewById(ViewIds.pinFingerprintButton);
        fingerprintLayout = rootView.findViewById(ViewIds.pinFingerprintPlaceholder);
        // The fingerprint button and its placeholder share one parent, and exactly one of them is
        // removed, so that slot stays filled either way.
        ViewGroup fingerprintLayoutGroup = (ViewGroup) fingerprintButton.getParent();

        if (isFingerprintEnabled() && !isPinNotSet()) {
            fingerprintLayoutGroup.removeView(fingerprintLayout);
            fingerprintButton.setOnClickListener(keyClickListener);
            fingerprintButton.setContentDescription(SdkState.baseHelper.getLocalizedString("Fingerprint button.") + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
        } else {
            fingerprintLayoutGroup.removeView(fingerprintButton);
        }

        for (Button btn : digitButtons) {
            applyButtonRadius(btn);
            btn.setOnClickListener(keyClickListener);
            // After SdkState.started, digits get short "pin_<digit>" descriptions; before it, a
            // localized spoken label.
            if (SdkState.started) {
                btn.setContentDescription("pin_" + btn.getText());
            } else {
                btn.setContentDescription(SdkState.baseHelper.getLocalizedString("%s button.", btn.getText()) + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
            }
        }
    }

    /**
     * Shakes the dots and announces the incorrect-PIN message.
     */
    private void showWrongPinFeedback() {
        Animation shake = AnimationUtils.loadAnimation(activity, ThemeAttrs.shake);
        pinDots.startAnimation(shake);
        pinDots.announceForAccessibility(SdkState.baseHelper.getLocalizedString("PIN Incorrect. Please try again."));
    }

    /**
     * Shows a non-cancelable dialog offering fingerprint sign-in. Both choices dismiss it and
     * continue with onSkip, and only Enable sets the profile flag.
     */
    private void showFingerprintPrompt() {
        final Dialog dialog = new Dialog(context, StringIds.string7f12020c);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(LayoutIds.fingerprintSetupLayout);
        dialog.show();

        ((TextView) dialog.findViewById(ViewIds.fingerprintSetupEnable)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                User2 user = SdkState.sessionManager.getConfig();

                if (user != null) {
                    user.setFingerprintSI(true);
                    user.save();
                }

                onSkip();
            }
        });

        ((TextView) dialog.findViewById(ViewIds.fingerprintSetupSkip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                onSkip();
            }
        });
    }

    /**
     * Delays the base onSkip by feedbackDelayMs, 225 ms, so dialogs and animations can settle.
     */
    @Override
    public void onSkip() {
        activity.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PinScreenController.super.onSkip();
            }
        }, feedbackDelayMs);
    }

    /** Drops the digits entered so far. */
    public void clearEntry() {
        pinEntry.setLength(0);
        confirmEntry.setLength(0);
        pinDots.clearFilled();
    }

    /**
     * Cross-fades from the instructions to the dots over 250 ms, cancelling any fade still
     * running.
     */
    private void showPinDots() {
        pinDots.setVisibility(View.VISIBLE);

        if (fadeAnimator != null &&
                fadeAnimator.isRunning()) {

            fadeAnimator.cancel();
        }

        // The one-element array lets the listener record its own cancellation; a cancelled fade
        // still receives onAnimationEnd, which must then not apply the final state.
        final boolean[] cancelled = {false};

        // The animated value runs from 1 to 0 while the fraction runs from 0 to 1, so the dots use
        // the fraction to appear and the instructions use the value to vanish.
        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeAnimator.setDuration(250);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                pinDots.setAlpha(valueAnimator.getAnimatedFraction());

                if (pinInstructionsField != null) {
                    if (pinInstructionsField.view != null) {
                        pinInstructionsField.view.setAlpha((float) valueAnimator.getAnimatedValue());
                    }
                }
            }
        });
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                if (cancelled[0]) {
                    return;
                }

                if (pinInstructionsField != null) {
                    if (pinInstructionsField.view != null) {
                        pinInstructionsField.view.setVisibility(View.INVISIBLE);
                    }
                }

                // After the fade the instructions are hidden and the dots are left fully opaque.
                pinDots.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled[0] = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    private String getRetryMessage() {
        return SdkState.baseHelper.getLocalizedString("Please try setting your PIN again");
    }

    private String getConfirmPinMessage() {
        return SdkState.baseHelper.getLocalizedString("Type your PIN again to confirm");
    }

    private String getMismatchMessage() {
        return SdkState.baseHelper.getLocalizedString("Seems like the pin numbers do not match. Please try again");
    }

    /**
     * Offers the fingerprint dialog only when the device supports fingerprints and has a secure
     * lock screen; otherwise moves on.
     */
    @SuppressLint("NewApi")
    private void offerFingerprintSetup() {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        boolean canSetUpFingerprint = AppUtils.canUseFingerprint(context) && keyguardManager.isKeyguardSecure();

        if (canSetUpFingerprint) {
            showFingerprintPrompt();
        } else {
            onSkip();
        }
    }

    /**
     * Reverse of showPinDots: the instructions are made visible first so they can fade in while
     * the dots fade out, with the same cancellation handling.
     */
    private void hidePinDots() {
        if (pinInstructionsField != null) {
            if (pinInstructionsField.view != null) {
                pinInstructionsField.view.setVisibility(View.VISIBLE);
            }
        }

        if (fadeAnimator != null &&
                fadeAnimator.isRunning()) {

            fadeAnimator.cancel();
        }

        final boolean[] cancelled = {false};

        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeAnimator.setDuration(250);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (pinInstructionsField != null &&
                        pinInstructionsField.view != null) {

                    pinInstructionsField.view.setAlpha(valueAnimator.getAnimatedFraction());
                }

                pinDots.setAlpha((float) valueAnimator.getAnimatedValue());
            }
        });
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                if (cancelled[0]) {
                    return;
                }

                // Final state: dots invisible, instructions visible and fully opaque.
                pinDots.setVisibility(View.INVISIBLE);

                if (pinInstructionsField != null) {
                    if (pinInstructionsField.view != null) {
                        pinInstructionsField.view.setAlpha(1.0f);
                        pinInstructionsField.view.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled[0] = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * Runs only when both logout fields have views. Once started, it labels the logout text for
     * accessibility, and it centers the row when the parent carries the row tag.
     */
    private void updateLogoutLabel() {
        if (!fieldViews.containsKey("logoutLabel") ||
                !fieldViews.containsKey("logOutButton")) {

            return;
        }

        View label = fieldViews.get("logoutLabel");
        if (SdkState.started && label != null) {
            label.setContentDescription(SdkState.baseHelper.getLocalizedString("Log Out"));
        }

        View parent = (View) label.getParent();
        if (parent.getTag(ViewIds.fieldRowTag) != null) {
            if (parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    private boolean isAuthorizationScreen() {
        return screen.name.equals("AuthorizationPinScreen");
    }

    /**
     * Fades the header alpha from start to end over 250 ms and returns the started animator so
     * callers can attach an end listener.
     */
    private ValueAnimator animateHeaderAlpha(float start, float end) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(start, end);
        alphaAnimator.setDuration(250);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (headerView != null) {
                    headerView.setAlpha((float) valueAnimator.getAnimatedValue());
                }
            }
        });

        alphaAnimator.start();
        return alphaAnimator;
    }

    /**
     * Compares the first stage with the stored PIN. On a match it either switches into choosing a
     * new PIN or finishes; on a miss it counts a wrong attempt.
     */
    private void verifyEnteredPin() {
        SdkState.sessionManager.getConfig();

        if (SdkState.userProfile != null &&
                SdkState.userProfile.pin != null &&
                SdkState.userProfile.pin.equals(pinEntry.toString())) {

            inputLocked = false;

            // A correct PIN with pinChangeAllowed becomes the first step of a change: changingPin
            // is set, both stages are cleared, and the header swaps to the new-PIN prompt.
            if (pinChangeAllowed) {
                changingPin = true;
                pinEntry.setLength(0);
                confirmEntry.setLength(0);
                pinDots.clearFilled();

                inputLocked = true;
                animateHeaderAlpha(1.0f, 0.0f).addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}
                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                    @Override
                    public void onAnimationCancel(Animator animator) {}
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (headerView != null) {
                            headerView.setText(getNewPinPrompt());
                        }

                        animateHeaderAlpha(0.0f, 1.0f);
                        inputLocked = false;
                    }
                });
            } else {
                onPinVerified();
            }
        } else {
            // Unlocked before onWrongPin, which locks it again for its own feedback.
            inputLocked = false;
            onWrongPin();
        }
    }

    /**
     * Leaves input locked because the screen is finishing; when not returning, the activity fades
     * out and the saved wrong-attempt count goes back to 0.
     */
    private void onPinVerified() {
        inputLocked = true;

        if (returnOnSuccess) {
            completeAuthentication();
        } else {
            activity.fadeOutAndDismiss(false);

            SdkState.sessionManager.getConfig();

            if (SdkState.userProfile != null) {
                SdkState.userProfile.wrongPinAttempts = 0;
                SdkState.userProfile.save();
            }
        }
    }

    /**
     * Tells a PinScreenListener delegate of success, then closes the navigation flow.
     */
    private void completeAuthentication() {
        if (screen.delegate != null &&
                screen.delegate instanceof PinScreenListener) {

            ((PinScreenListener) screen.delegate).onPinSucceeded();
        }

        activity.navigationController.closeFlow(true);
    }

    @Override
    public void refreshButtonSizes() {
        super.refreshButtonSizes();

        // Every keypad child is cast to TableRow; only Button cells get their text size refreshed.
        for (int i = 0; i < keypadTable.getChildCount(); i++) {
            TableRow row = (TableRow) keypadTable.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View child = row.getChildAt(j);
                if (child instanceof Button) {
                    applyButtonRadius((Button) child);
                }
            }
        }
    }

    /**
     * Sizes keypad buttons and margins from the viewport and sums the heights of all screen parts.
     * It then centers the content or scrolls to the overflow.
     */
    @Override
    public void layoutKeypad(int viewportWidth, int viewportHeight) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) keypadTable.getLayoutParams();
        int buttonSize, columnMargin, rowMargin;

        int totalHeight = 0;
        int[] scrollTo = new int[1];

        // The large layout applies when the viewport divided by baseFontSize exceeds 670 tall and
        // 420 wide, e.g. 1920/2.5 = 768 and 1080/2.5 = 432; buttons are then 85 units with fixed
        // margins.
        if (viewportHeight / SdkState.baseFontSize > 670 &&
                viewportWidth / SdkState.baseFontSize > 420) {

            ((ViewGroup.MarginLayoutParams) pinInstructionsField.view.getLayoutParams()).topMargin = Math.round(SdkState.baseFontSize * 20);

            layoutParams.bottomMargin = Math.round(SdkState.baseFontSize * 0);

            buttonSize = Math.round(SdkState.baseFontSize * 85);
            textSizeRatio = 95f / 2.0f;
            rowMargin = Math.round(SdkState.baseFontSize * 24);
            columnMargin = Math.round(SdkState.baseFontSize * 37);

            deleteButton.setImageResource(DrawableRes.icDeleteLarge);
            fingerprintButton.setImageResource(DrawableRes.icFingerprintLarge);

            pinDots.applyLargeSize();
        } else {
            ((ViewGroup.MarginLayoutParams) pinInstructionsField.view.getLayoutParams()).topMargin = Math.round(SdkState.baseFontSize * 20);

            layoutParams.bottomMargin = Math.round(SdkState.baseFontSize * 8);

            // Otherwise the button size in units is viewportHeight/8.85/baseFontSize, clamped to
            // 45..72. For example, 1200 px at 2.0 gives 67.8, so buttonSize is 136, rowMargin 32,
            // columnMargin 49 and textSizeRatio 36.6.
            float keypadWidth = (viewportHeight / 8.85f) / SdkState.baseFontSize;

            if (keypadWidth > 72) {
                keypadWidth = 72;
            } else if (keypadWidth < 45) {
                keypadWidth = 45;
            }

            buttonSize = Math.round(SdkState.baseFontSize * keypadWidth);
            textSizeRatio = keypadWidth / 1.85f;
            rowMargin = Math.round(SdkState.baseFontSize * (keypadWidth / 4.25f));
            columnMargin = Math.round(SdkState.baseFontSize * (keypadWidth / 2.75f));

            deleteButton.setImageResource(DrawableRes.icDeleteSmall);
            fingerprintButton.setImageResource(DrawableRes.icFingerprintSmall);

            pinDots.applySmallSize();
        }

        // totalHeight collects each present part's height including vertical margins, to compare
        // against the viewport.
        if (logoField != null && logoField.view != null) {
            totalHeight += AppUtils.getVerticalMarginsHeight(logoField.view);
        }

        if (welcomeHeaderField != null && welcomeHeaderField.view != null) {
            totalHeight += AppUtils.getVerticalMarginsHeight(welcomeHeaderField.view);
        }
        if (pinInstructionsField != null && pinInstructionsField.view != null) {
            int margins = Math.round(SdkState.baseFontSize * 12);

            totalHeight += AppUtils.getVerticalMarginsHeight(pinInstructionsField.view);

            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) pinDots.getLayoutParams();
            // A negative top margin equal to their own height lifts the dots into the space above
            // them, so only the 12-unit bottom margin is added to the total.
            layoutParams1.topMargin = -pinDots.getMeasuredHeight();
            layoutParams1.bottomMargin = margins;

            totalHeight += margins;
        }

        // Four rows of buttons with three gaps, e.g. 4×136 + 3×32 + 0 + 16 = 656 when baseFontSize
        // is 2.
        int keypadHeight = (buttonSize * 4) + (rowMargin * 3) + layoutParams.topMargin + layoutParams.bottomMargin;
        totalHeight += keypadHeight;

        if (logoutLabelField != null) {
            totalHeight += AppUtils.getVerticalMarginsHeight(logoutLabelField.view);
        }

        if (logoutButtonField != null && logoutButtonField.view != null) {
            totalHeight += AppUtils.getVerticalMarginsHeight(logoutButtonField.view);
        }

        totalHeight += (footerLayout.getPaddingTop() + footerLayout.getPaddingBottom());

        if (skipLinkField != null && skipLinkField.view != null) {
            totalHeight += AppUtils.getVerticalMarginsHeight(skipLinkField.view);
        }

        for (int i = 0; i < keypadTable.getChildCount(); i++) {
            TableRow row = (TableRow) keypadTable.getChildAt(i);

            // The first row gets no top margin, so gaps fall only between rows; likewise every
            // cell but the last in a row gets a right margin.
            if (i != 0) {
                ((TableLayout.LayoutParams) row.getLayoutParams()).topMargin = rowMargin;
            }

            for (int j = 0; j < row.getChildCount(); j++) {
                View child = row.getChildAt(j);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                if (j < (row.getChildCount() - 1)) {
                    params.rightMargin = columnMargin;
                }
                params.width = buttonSize;
                params.height = buttonSize;
                if (child instanceof Button) {
                    applyButtonRadius((Button) child);
                }
            }
        }

        // Content that fits is centered by top padding, e.g. a 1200 viewport and a 1000 total give
        // 100. Otherwise the padding stays 0 and the scroll view moves to the overflow minus 7.5
        // units.
        if (viewportHeight > totalHeight) {
            int centeredY = Math.round((viewportHeight - totalHeight) / 2.0f);
            scrollTo[0] = centeredY;
        } else {
            int maxOffset = totalHeight - viewportHeight - Math.round(SdkState.baseFontSize * 7.5f);
            scrollView.scrollTo(0, maxOffset);
        }

        // The keypad params and padding are applied in a posted task, so they take effect after
        // the current pass; scrollTo carries the padding into it.
        context.getMainHandler().post(() -> {
            applyLayoutParams(layoutParams, scrollTo);
        });
    }

    private void applyLayoutParams(ViewGroup.MarginLayoutParams layoutParams, int[] scrollTo) {
        keypadTable.setLayoutParams(layoutParams);
        contentLayout.setPadding(0, scrollTo[0], 0, 0);
    }

    /**
     * Callbacks the screen's delegate implements to hear of success, cancellation and confirmed
     * logout.
     */
    public interface PinScreenListener {
        void onPinSucceeded();
        void onCancelRequested();
        void onLogOutConfirmed();
    }
    /**
     * Notifies a PinScreenListener delegate of cancellation before the base dismissal runs.
     */
    @Override
    public void onDismissing(Runnable callback) {
        if (screen.delegate != null && screen.delegate instanceof PinScreenListener) {
            ((PinScreenListener) screen.delegate).onCancelRequested();
        }

        super.onDismissing(callback);
    }
    @Override
    public void onCloseRequested() {
        dismissToMain();
    }
    /**
     * Handles the skip link and logout actions; any other action goes to the base class.
     */
    @Override
    public void onActionEvent(String action) {
        if (action.equals("skipThisPressed")) {
            onSkip();
        } else if (action.equals("logOutPressed")) {
            handleLogOut(true);
        } else {
            super.onActionEvent(action);
        }
    }
    /**
     * Resolves the named fields and edits their params before the base binding; fieldViews is read
     * only after it, and then the dots view and keypad are built.
     */
    @Override
    public void onScreenBound(Screen screen) {
        this.screen = screen;

        logoutLabelField = screen.fieldForFieldName("logoutLabel");
        logoutButtonField = screen.fieldForFieldName("logOutButton");

        if (logoutLabelField != null) {
            if (SdkState.userProfile != null) {
                // The logout label reads "Not <first> <last>?" when a profile exists, and is empty
                // otherwise.
                logoutLabelField.title = SdkState.baseHelper.getLocalizedString("Not %s %s?", SdkState.userProfile.getFirstName(), SdkState.userProfile.getLastName());
            } else {
                logoutLabelField.title = "";
            }
        }

        for (FormField field : screen.fields) {
            if (field.name.equals("pinInstructions")) {
                this.pinInstructionsField = field;
                field.params.add("TDFieldOptionTextAlignCenter");
            } else if (field.name.equals("logoutLabel")) {
                this.logoutLabelField = field;
            } else if (field.name.equals("welcomeHeader")) {
                this.welcomeHeaderField = field;
            } else if (field.name.equals("skipLink")) {
                this.skipLinkField = field;
            } else if (field.name.equals("gardafenLogo")) {
                this.logoField = field;
            }

            // Every field title has its line breaks replaced by spaces.
            field.title = field.title.replace("\n", " ");
        }

        for (FormField field : screen.footerFields) {
            if (field.name.equals("skipLink")) {
                skipLinkField = field;
            }
        }

        // When both fields are present, the authorization screen shows the logo and other screens
        // show the welcome header, by removing the ignore option from one of them.
        if (welcomeHeaderField != null && logoField != null) {
            if (isAuthorizationScreen()) {
                logoField.params.remove("TDFieldOptionIgnore");
            } else {
                welcomeHeaderField.params.remove("TDFieldOptionIgnore");
            }
        }

        super.onScreenBound(screen);

        if (fieldViews.containsKey("welcomeHeader")) {
            if (fieldViews.get("welcomeHeader") instanceof TextView) {
                headerView = (TextView) fieldViews.get("welcomeHeader");
                headerText = (String) headerView.getText();
            }
        }

        // First-time setup gives the header no padding and two lines, leaving room for the longer
        // prompts.
        if (isPinNotSet() && headerView != null) {
            headerView.setPadding(0, 0, 0, 0);
            headerView.setLines(2);
        }

        updateLogoutLabel();

        int color = ColorUtils.getColorByName(activity, screen.barColor);
        // Keeps only the bar color's RGB channels, so the dots get an opaque color.
        int onlyRgb = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));

        pinDots = new PinDotsView(activity, onlyRgb, this);
        pinDots.setVisibility(View.INVISIBLE);

        // Added before inflateKeypad attaches the keypad to the same contentLayout, so the dots
        // come first among those children.
        contentLayout.addView(pinDots);

        inflateKeypad();

        if (changingPin && headerView != null) {
            headerView.setText(getNewPinPrompt());
        }
        updateFocusOrder();
    }
    @Override
    public void onCancelled() {
        if (screen.delegate != null &&
                screen.delegate instanceof PinScreenListener) {
            ((PinScreenListener) screen.delegate).onCancelRequested();
        }
    }
    /**
     * Runs fingerprint sign-in: it builds a key and cipher in the Android keystore, shows a
     * non-cancelable prompt, and maps each result onto leaving or returning to the PIN screen.
     */
    @TargetApi(23)
    public void setUpFingerprint() {
        // Does nothing while the activity is not resumed; any earlier prompt is dismissed first so
        // only one shows.
        if (!MainActivity.resumed) {
            return;
        }

        if (fingerprintDialog != null) {
            fingerprintDialog.dismiss();
        }

        // Initialize the KeyStore
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }

        // Initialize the KeyGenerator
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }

        // Initialize the Cipher
        Cipher cipher;
        try {
            // The transformation matches the key spec in generateKeystoreKey: AES, CBC, PKCS7
            // padding.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        generateKeystoreKey("default_key", true);

        // If the cipher cannot be initialised with the key, the PIN screen is shown instead.
        if (!KeystoreUtils.initCipher(cipher, keyAlias, keyStore)) {
            dismissToMain();
            return;
        }

        this.fingerprintDialog = new Dialog(context, StringIds.string7f12020c);
        fingerprintDialog.setContentView(LayoutIds.fingerprintPromptLayout);
        fingerprintDialog.setCancelable(false);
        fingerprintDialog.setCanceledOnTouchOutside(false);
        fingerprintDialog.show();

        final ImageView fingerprintIconView = fingerprintDialog.findViewById(ViewIds.fingerprintIcon);
        final TextView fingerprintStatusLabel = fingerprintDialog.findViewById(ViewIds.fingerprintStatus);

        // Success dismisses the prompt, fades the activity out and continues; any error or failure
        // returns to the PIN screen.
        FingerprintAuthCallback.FingerprintResultListener l = new FingerprintAuthCallback.FingerprintResultListener() {
            @Override
            public void onErrorDelay() {
                dismissToMain();
            }

            @Override
            public void onAuthenticated() {
                fingerprintDialog.dismiss();
                activity.fadeOutAndDismiss(true);
                onSkip();
            }

            @Override
            public void onAuthFailed() {
                dismissToMain();
            }
        };

        fingerprintHelper = new FingerprintAuthCallback(
                activity.getSystemService(FingerprintManager.class),
                fingerprintIconView,
                fingerprintStatusLabel,
                l);
        // The cipher is wrapped in a CryptoObject because the key requires user authentication, so
        // it is usable only after a fingerprint match.
        fingerprintHelper.startAuthentication(new FingerprintManager.CryptoObject(cipher));

        ((TextView) fingerprintDialog.findViewById(ViewIds.fingerprintCancel)).setOnClickListener(
                view -> onFingerprintCancel(view)
        );
    }

    public void updateFocusOrder() {
        if (logoutButtonField != null && logoutButtonField.view != null) {
            if (logoField != null && logoField.view != null) {
                logoutButtonField.view.setNextFocusDownId(logoField.view.getId());
            }
        }
    }

    /**
     * In the change flow, swaps the fingerprint button for its placeholder at index 0; nothing
     * happens if the button was already removed.
     */
    @Override
    public void placeFingerprintButton() {
        if (isPinChangeFlow()) {
            ViewParent parent = fingerprintButton.getParent();

            if (parent != null) {
                ViewGroup fingerprintButtonParent = (ViewGroup) parent;
                fingerprintButtonParent.removeView(fingerprintButton);
                fingerprintButtonParent.addView(fingerprintLayout, 0);
            }
        }
    }

    /**
     * Needs keyStore and keyGenerator set first, as setUpFingerprint does, and loads the keystore
     * before generating. Each call generates a new key under keyName that is usable only after
     * user authentication.
     */
    @TargetApi(23)
    public void generateKeystoreKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            keyStore.load(null);

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constraints (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }

            keyGenerator.init(builder.build());

            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Stops any fingerprint listening and closes its dialog. When the activity is resumed, it also
     * brings the PIN container to the front fully opaque and marks it shown.
     */
    public void dismissToMain() {
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthentication();
        }
        if (fingerprintDialog != null) {
            fingerprintDialog.dismiss();
        }
        if (!MainActivity.resumed) {
            return;
        }
        activity.pinScreenShown = true;
        activity.pinContainer.setVisibility(View.VISIBLE);
        activity.pinContainer.setAlpha(1.0f);
        activity.pinContainer.bringToFront();
        SdkState.debugEnabled = true;
    }

    private void onFingerprintCancel(View view) {
        dismissToMain();
    }
}
