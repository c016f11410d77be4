/*
 * Builds the chat input bar: a text field, a round mic/send button in its bottom-right corner, a
 * transcript line shown while speech is recognized, and a larger invisible overlay that forwards
 * touches to the button. A text watcher keeps the button's mode in step with the text: blank text
 * means mic mode, anything else means send. A mic tap obtains RECORD_AUDIO through the host
 * activity where needed, starts the SpeechRecognizer and cross-fades from the field to the
 * transcript; end of speech or an error fades back. Typed text and the first final recognition
 * result both go to the submit listener.
 */
package com.gardafen.members.sdk.views;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.ChatController;
import com.gardafen.members.sdk.utils.AppUtils;

import java.util.ArrayList;

public class ChatInputView extends FrameLayout {
    private SpeechRecognizer speechRecognizer;

    /**
     * Localized once when the view is created, so SdkState.baseHelper must be ready before
     * construction; it is also restored into the transcript after each listening session.
     */
    private String placeholderText = SdkState.baseHelper.getLocalizedString("Say your message...");
    private OnSubmitListener submitListener;

    public interface OnSubmitListener {
        void onSubmit(String msg);
    }

    /**
     * Run only after a final recognition result with at least one match has been submitted.
     */
    private Runnable micEnabledCallback;

    public void setOnMicEnabledListener(Runnable runnable) {
        this.micEnabledCallback = runnable;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    /**
     * Clears both activity flags set in requestMicPermission before anything else. A different
     * request code runs neither callback. An empty grantResults array leaves allGood true, so it
     * counts as success.
     */
    private void onPermissionResult(Runnable onSuccess, Runnable onRejected, int requestCode, String[] permissions, int[] grantResults) {
        activity.launchingExternal = false;
        activity.awaitingResult = false;
        if (requestCode == 28469) {
            boolean allGood = true;
            // One denied entry is enough to take the rejected path.
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    allGood = false;
                }
            }
            if (allGood) {
                onSuccess.run();
            } else {
                onRejected.run();
            }
        }
    }

    /**
     * checkSelfPermission needs API 23; requestMicPermission checks the version before calling
     * this.
     */
    @SuppressLint("NewApi")
    public boolean hasMicPermission() {
        return activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs onSuccess at once when no request is needed. While the activity already holds a
     * permission callback, it returns without running either callback, so that tap does nothing.
     */
    @SuppressLint("NewApi")
    private void requestMicPermission(Runnable onSuccess, Runnable onRejected) {
        // Below API 23 permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onSuccess.run();
            return;
        }
        if (hasMicPermission()) {
            onSuccess.run();
            return;
        }

        if(activity.hasPermissionCallback()) return;

        activity.launchingExternal = true;
        activity.awaitingResult = true;

        // The lambda keeps onSuccess and onRejected until the activity's result arrives.
        activity.setPermissionCallback((requestCode, permissions, grantResults) ->
                onPermissionResult(onSuccess, onRejected, requestCode, permissions, grantResults));

        activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 28469);
    }

    private MainActivity activity;
    /**
     * The order matters: micSize, micMargin and inputLayoutParams must be set before addMicButton
     * and addTouchOverlay, which read them.
     */
    public ChatInputView(MainActivity activity, String hint, ChatController controller) {
        super(activity);
        this.activity = activity;
        this.controller = controller;

        addView(ChatController.createDivider(activity));

        // Sizes scale with baseFontSize, e.g. 2.0 gives a 50 px button with a 10 px margin.
        micSize = Math.round(SdkState.baseFontSize * 25);
        micMargin = Math.round(SdkState.baseFontSize * 5);

        inputField = new RoundedEditText(activity, hint);
        addView(inputField);

        inputField.addTextChangedListener(textWatcher);

        int topMargin = Math.round(8 * SdkState.baseFontSize);
        int rightMargin = Math.round(14 * SdkState.baseFontSize);
        inputLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputLayoutParams.bottomMargin = topMargin;
        inputLayoutParams.topMargin = topMargin;
        inputLayoutParams.leftMargin = rightMargin;
        inputLayoutParams.rightMargin = rightMargin;
        inputField.setLayoutParams(inputLayoutParams);

        // Children stack in the order added, so the touch overlay, added last, lies above the
        // button and field and gets touches in its area first.
        initTranscript();
        addMicButton();

        initSpeechRecognizer();

        // One intent is built here and reused by every mic tap; partial results are requested so
        // the transcript updates while the user speaks.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        micButton.setOnClickListener(view -> onMicClicked(intent, view));

        addTouchOverlay();
    }

    /**
     * Invisible view that hands each touch to micButton, so presses anywhere in its larger square
     * behave like presses on the button.
     */
    private class MicTouchOverlay extends View {
        public MicTouchOverlay(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return micButton.onTouchEvent(event);
        }
    }

    private ChatController controller;

    /**
     * The square adds micMargin plus the field's bottom margin on each side of the button. With
     * baseFontSize 2: 10 + 16 = 26, so 50 + 52 = 102 px.
     */
    private void addTouchOverlay() {
        View view = new MicTouchOverlay(activity);
        int sideLen = micMargin + inputLayoutParams.bottomMargin;
        LayoutParams lp = new LayoutParams(micSize + sideLen*2, micSize + sideLen*2);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        view.setLayoutParams(lp);
        addView(view);
    }

    /**
     * Called from the constructor and again from onAttachedToWindow after a detach destroyed the
     * recognizer.
     */
    private void initSpeechRecognizer() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            public void onReadyForSpeech(Bundle params) {}

            public void onBeginningOfSpeech() {}

            // The end of speech and any error both return to the text field, which also clears the
            // listening flag.
            public void onEndOfSpeech() {
                switchToInput();
            }

            public void onError(int error) {
                switchToInput();
            }

            // Shows only the top hypothesis; an empty or missing list leaves the previous text.
            public void onPartialResults(Bundle partialResults) {
                ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if(matches != null && matches.size() > 0) {
                    transcriptView.setText(matches.get(0));
                }
            }

            // Submits the first match and runs the mic callback; the field is cleared even when no
            // match came back.
            public void onResults(Bundle results) {
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if(matches != null && matches.size() > 0) {
                    String target = matches.get(0);
                    submitListener.onSubmit(target);
                    micEnabledCallback.run();
                }

                inputField.setText("");
            }

            // The sound level in dB drives the icon scale (see setMicScale).
            public void onRmsChanged(float rmsdB) {
                micButton.setMicScale(rmsdB);
            }

            public void onBufferReceived(byte[] buffer) {}

            public void onEvent(int eventType, Bundle params) {}
        });
    }

    /**
     * The constructor already created a recognizer, so this only rebuilds one after
     * onDetachedFromWindow set it to null.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (speechRecognizer == null) initSpeechRecognizer();
    }

    /**
     * Destroys and nulls the recognizer so a later attach creates a fresh one.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        super.onDetachedFromWindow();
    }

    private RoundedEditText inputField;
    private FrameLayout.LayoutParams inputLayoutParams;
    private int micSize;
    private int micMargin;
    private FrameLayout.LayoutParams micLayoutParams;

    /**
     * The button's margins add micMargin to the field's own margins, so it sits inside the field's
     * bottom-right corner.
     */
    private void addMicButton() {
        micButton = new MicButtonView(activity, controller);
        micButton.setContentDescription("chat_bot_send");

        micLayoutParams = new LayoutParams(micSize, micSize);
        micLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        micLayoutParams.bottomMargin = micMargin + inputLayoutParams.bottomMargin;
        micLayoutParams.rightMargin = micMargin + inputLayoutParams.rightMargin;

        micButton.setLayoutParams(micLayoutParams);

        addView(micButton);
    }

    /**
     * True from startListening until switchToInput; while set, further taps on the button are
     * ignored.
     */
    private boolean listening;

    /**
     * The button decides the branch: mic mode asks for permission and listens, otherwise the
     * field's text is submitted.
     */
    private void onMicClicked(final Intent intent, View view) {
        if(listening) return;

        if(micButton.isMicMode()) requestMicPermission(
                ()->startListening(intent),
                ()->showPermissionDenied());
        else {
            submitListener.onSubmit(inputField.getText().toString());
            // The watcher is off while the field is cleared, so setText("") does not switch to mic
            // mode at once; in send mode MicButtonView's icon slide sets mic mode when it ends.
            inputField.removeTextChangedListener(textWatcher);
            inputField.setText("");
            inputField.addTextChangedListener(textWatcher);
        }
    }

    private void showPermissionDenied() {
        activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("Error") +
                ": " +
                SdkState.baseHelper.getLocalizedString("Microphone permission denied"));
    }

    /**
     * Any text that trims to empty, e.g. "   ", puts the button in mic mode; any other character
     * makes it a send button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().trim().isEmpty()) {
                micButton.setMicMode(true);
            } else {
                micButton.setMicMode(false);
            }
        }
    };

    /**
     * Stops the controller's speech first so it is not heard by the recognizer.
     */
    private void startListening(final Intent intent) {
        controller.stopSpeaking();
        switchToTranscript();
        speechRecognizer.startListening(intent);
        listening = true;
        // Removed while listening; switchToInput adds it back.
        inputField.removeTextChangedListener(textWatcher);
        AppUtils.prepareForSpeech(activity);
    }

    private TextView transcriptView;

    private ValueAnimator transitionAnimator;
    private boolean transitioning;

    /**
     * Input alpha follows the animated value and the transcript takes the rest, so the two always
     * add up to 1.
     */
    private void applyFadeOut(ValueAnimator animator) {
        float val = (Float)animator.getAnimatedValue();
        inputField.setAlpha(val);
        transcriptView.setAlpha(1 - val);
    }

    private void applyFadeIn(ValueAnimator animator) {
        float val = (Float)animator.getAnimatedValue();
        inputField.setAlpha(val);
        transcriptView.setAlpha(1 - val);
    }

    /**
     * Shows the transcript and a new recording indicator, then fades the field from 1 to 0.2 over
     * 300 ms and hides it at the end.
     */
    private void switchToTranscript() {
        // Cancelling also runs the old animator's end listener, which hides the transcript; doing
        // it first lets the setVisibility(VISIBLE) below win.
        if(transitionAnimator != null && transitionAnimator.isRunning()) transitionAnimator.cancel();

        transcriptView.setVisibility(VISIBLE);
        addRecordingIndicator();

        transitionAnimator = ValueAnimator.ofFloat(1, 0.2f);
        transitionAnimator.setDuration(300);
        transitionAnimator.start();

        transitionAnimator.addUpdateListener(a -> applyFadeOut(a));

        transitionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // On a cancel this also runs, hiding the field before switchToInput makes it
                // visible again.
                inputField.setVisibility(INVISIBLE);
                transitioning = false;
                transitionAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * Clears listening, restores the watcher, undoes the icon scale and shade, removes the
     * recording indicator, then fades the field back from 0 to 1.
     */
    private void switchToInput() {
        // Cancelling first matters: the fade-out's end listener hides the field, and the VISIBLE
        // set below must come after it.
        if(transitionAnimator != null && transitionAnimator.isRunning()) transitionAnimator.cancel();

        listening = false;
        recordingIndicator.stopAnimations();
        inputField.addTextChangedListener(textWatcher);

        transitionAnimator = ValueAnimator.ofFloat(0, 1);
        inputField.setVisibility(VISIBLE);
        micButton.resetIcon();
        micButton.setShadeAlpha(0);

        // Removed only if it is still a child; removeView on a view that is not attached is
        // skipped.
        if(indexOfChild(recordingIndicator) != -1) {
            removeView(recordingIndicator);
        }

        transitionAnimator.setDuration(300);
        transitionAnimator.start();

        transitionAnimator.addUpdateListener(a -> applyFadeIn(a));

        transitionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                transitioning = false;
                transitionAnimator = null;
                // Hidden and reset only once the fade-in has finished, so the transcript fades
                // rather than vanishing.
                transcriptView.setVisibility(INVISIBLE);
                transcriptView.setText(placeholderText);
                requestFocus();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    private LoadingRingView recordingIndicator;

    private MicButtonView micButton;

    /**
     * The indicator is wider than the button by shade on each side and its right margin is reduced
     * by shade, so it is centered on the button. With baseFontSize 2: shade 30, width 110, right
     * margin 38 - 30 = 8.
     */
    private void addRecordingIndicator() {
        recordingIndicator = new LoadingRingView(activity, micButton);
        int shade = Math.round(SdkState.baseFontSize * 15);
        LayoutParams lp = new LayoutParams(micSize + 2 * shade, micSize);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.bottomMargin = micMargin + inputLayoutParams.bottomMargin;
        lp.rightMargin = micLayoutParams.rightMargin - shade;
        recordingIndicator.setLayoutParams(lp);
        addView(recordingIndicator);
    }

    /**
     * Starts invisible with the placeholder; it becomes visible in switchToTranscript.
     */
    private void initTranscript() {
        transcriptView = new TextView(activity);

        transcriptView.setTextColor(Color.BLACK);

        transcriptView.setText(placeholderText);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = Math.round(15 * SdkState.baseFontSize);
        lp.leftMargin = Math.round(27 * SdkState.baseFontSize);
        // 60 units clears the mic button, whose far edge lies 14 + 5 + 25 = 44 units from the
        // right.
        lp.rightMargin = Math.round(60 * SdkState.baseFontSize);
        lp.bottomMargin = Math.round(15 * SdkState.baseFontSize);
        transcriptView.setLayoutParams(lp);

        addView(transcriptView);

        transcriptView.setVisibility(INVISIBLE);
    }
}
