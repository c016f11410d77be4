/*
 * Runs a chat screen: the user's typed messages become right-aligned bubbles and are sent with the
 * last server context, and replies arrive through onComplete. sendMessage adds a placeholder
 * bubble tagged with a random id, and onComplete fills that placeholder in place when a reply
 * carries the same id and type. A "live_chat_context" in a reply switches the screen into
 * live-chat mode, which changes what sendMessage sends and puts an exit confirmation in front of
 * navigation. Optional text-to-speech reads bubble titles aloud after the engine data check
 * succeeds and the engine reports SUCCESS.
 */
package com.gardafen.members.sdk.controllers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.Drawables;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.ScreenParser;
import com.gardafen.members.sdk.views.ChatBubble;
import com.gardafen.members.sdk.views.ChatInputView;
import com.gardafen.members.sdk.views.SuggestionChipsView;
import com.gardafen.members.sdk.views.TDImageButton;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Holds per-screen chat state; setupScreen must run before onStart and before any TTS call,
 * because both rely on inputView and micButton existing.
 */
public class ChatController extends ScreenController {
    /**
     * Request code passed to startActivityForResult in checkTtsData; onTtsCheckResult only acts on
     * a result carrying this code.
     */
    private static final int TTS_RESULT_CODE = 315571;

    /**
     * Bubbles that speakAllBubbles reads once TTS starts; onComplete clears the list whenever a
     * response holds any "chatBubble" field, so it tracks the latest batch.
     */
    private ArrayList<ChatBubble> bubbles;
    private TDImageButton micButton;
    private ChatInputView inputView;
    private boolean initialized;
    private TextToSpeech tts;
    /**
     * speak() does nothing unless this equals TextToSpeech.SUCCESS; onTtsInit sets it and stopTts
     * resets it to STOPPED.
     */
    private int ttsStatus;
    /**
     * Most recent "context" object found on a bubble or response field; sendMessage sends it back
     * as the "context" param.
     */
    private JSONObject lastContext;
    /**
     * Colour strings passed on to FormField.color; setupScreen replaces them when screen data
     * holds a String under the matching key.
     */
    private String userBubbleColor = "0x9C9C9C";
    private String placeholderColor = "0xFFCCCCCC";
    private String placeholderBackground = "0xFFFFFFFF";
    /**
     * The placeholder reply bubble and its id; the id goes out as "response_field_id", and
     * onComplete compares it with the same key on incoming fields.
     */
    private FormField pendingField;
    private UUID pendingResponseId;
    /**
     * Set from the latest response that carries "live_chat_context", cleared at the start of each
     * successful onComplete and by showMessage.
     */
    private JSONObject liveChatContext;
    /**
     * Copied from the last response in onComplete; while true, runInline and runDeferred ask
     * before leaving the screen.
     */
    private boolean liveChatActive;
    /**
     * Used only by scheduleRemoval; the no-argument constructor binds it to the looper of the
     * thread that builds the controller.
     */
    private Handler handler = new Handler();
    private boolean ttsEnabled;

    public ChatController() {
        bubbles = new ArrayList<>();
    }

    /**
     * The order matters: the engine is shut down and dropped, then the status is set to STOPPED so
     * any later speak() call returns early. micButton must already exist.
     */
    private void stopTts() {
        micButton.setImageResource(Drawables.ttsOff);
        if (tts != null) {
            tts.shutdown();
        }
        tts = null;
        ttsStatus = TextToSpeech.STOPPED;
        ttsEnabled = false;
    }

    /**
     * Restyles the shared navigation action button to fill the header height, adds a bottom
     * divider, collapses the separator and hides the header.
     */
    private void setupToolbar() {
        TDImageButton button = navigationController.getActionButton();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        button.setPadding(0, 0, activity.resolvePixelSize(Dimens.buttonPadding), 0);
        button.setImageResource(Drawables.toolbarAction);
        button.setButtonColor(0xFF969696);
        navigationController.getContentView().addView(createDivider(activity));
        navigationController.getSeparator().getLayoutParams().height = 0;
        navigationController.setHeaderVisibility(View.GONE);
        footerLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Takes a one-element array because onComplete may swap the element to pendingField before
     * posting; the posted task then animates whichever field ended up displayed.
     */
    private void finishBubbleUpdate(FormField[] fields) {
        if (fields[0].view instanceof ChatBubble) {
            ((ChatBubble)fields[0].view).animateIn(null);
        }
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Ends live-chat mode and drops all placeholders even when the key has no JSON field. Only a
     * JSONObject under the key is parsed and shown.
     */
    private void showMessage(String screenMessage) {
        liveChatActive = false;
        liveChatContext = null;
        removePendingBubbles();

        FormField field;
        Object value = AppUtils.getScreenDataValue(screen, screenMessage);
        if (value instanceof JSONObject) {
            field = ScreenParser.parseField((JSONObject) value, null, false, null, null);
            // Posts a system notification with the field title only when MainActivity is not
            // resumed and a helper to build it exists.
            if (!MainActivity.resumed && SdkState.baseHelper != null) {
                showBackgroundNotification(field.title);
            }
            addField(contentLayout, -1, field);
            View view = field.view;
            if (view instanceof ChatBubble) {
                final ChatBubble bubble = (ChatBubble)view;
                bubble.showCurrentTime();
                // Posting defers the animation and scroll until after the bubble has been added to
                // the layout in this pass.
                activity.getMainHandler().post(() -> ChatController.this.finishBubble(bubble));
            }
        }
    }

    /**
     * The modal is dismissed before the held navigation runs.
     */
    private void onExitConfirmed(Runnable runnable, FormField field) {
        activity.dismissModal(true);
        runnable.run();
    }

    public void showNoConnection() {
        showMessage("message_no_connection");
    }

    public void showNoResponse() {
        showMessage("message_no_response");
    }

    /**
     * Toggles TTS: an enabled engine is shut down, otherwise the data check starts, which may end
     * in initTts.
     */
    private void onMicClicked(View view) {
        if (ttsEnabled) {
            stopTts();
        } else {
            startTts();
        }
    }

    /**
     * Posted so the scroll happens after pending layout changes are applied.
     */
    public void scrollToBottomDeferred() {
        activity.getMainHandler().post(() -> ChatController.this.scrollToBottom());
    }

    private void finishBubble(ChatBubble bubble) {
        bubble.animateIn(null);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * The title always comes from screen data. The message falls back to screen data only when
     * null, so showMessage's field title takes precedence. If the target activity class cannot be
     * loaded by name, no notification is posted.
     */
    private void showBackgroundNotification(String message) {
        try {
            final String notificationChannelIdKey = "NOTIFICATION_CHANNEL_ID_USER_SESSION";
            String title = null;
            Object titleObj = AppUtils.getScreenDataValue(screen,
                    "background_message_notification_title");
            if (titleObj instanceof String) {
                title = (String) titleObj;
            }
            if (message == null) { // fall back to the screen's default message
                titleObj = AppUtils.getScreenDataValue(screen,
                        "background_message_notification_message");
                if (titleObj instanceof String) {
                    message = (String) titleObj;
                }
            }
            Class<?> c = Class.forName("com.gardafen.members.AppMainActivity");
            Notification notification = SdkState.baseHelper.buildNotification(
                    title, message, activity, c, null, false, notificationChannelIdKey);
            // Plain assignment, so any flags the helper set are replaced by FLAG_AUTO_CANCEL
            // alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed notification id, so each new notification replaces the previous one from
            // this screen.
            notificationManager.notify(2, notification);
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Scans from the last child backwards, so the newest placeholder is returned; null when there
     * is none.
     */
    private ChatBubble findPendingBubble() {
        for (int i = contentLayout.getChildCount() - 1; i >= 0; i--) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof ChatBubble) {
                ChatBubble bubble = (ChatBubble)child;
                if (bubble.isPlaceholder()) {
                    return bubble;
                }
            }
        }
        return null;
    }

    /**
     * Despite its name, it asks the last SuggestionChipsView in the layout to select a chip
     * matching text and returns that result. Only that one view is consulted, and null or empty
     * text gives false.
     */
    private boolean hasBubbleWithText(final String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        View child;
        for (int i = contentLayout.getChildCount() - 1; i >= 0; i--) {
            child = contentLayout.getChildAt(i);
            if (child instanceof SuggestionChipsView) {
                return ((SuggestionChipsView) child).selectChip(text);
            }
        }
        return false;
    }

    /**
     * Utterances are queued in list order with QUEUE_ADD, so a bubble does not cut off the one
     * before it.
     */
    private void speakAllBubbles() {
        for (ChatBubble bubble : bubbles) {
            speak(bubble.getFieldTitle());
        }
    }

    private void speak(final String text) {
        if (ttsStatus != TextToSpeech.SUCCESS) {
            return;
        }
        tts.speak(text, TextToSpeech.QUEUE_ADD, null);
    }

    /**
     * Each call stores a fresh UUID in the request params and replaces pendingField without
     * removing any earlier placeholder view. The cast relies on addField having set
     * pendingField.view to a ChatBubble.
     */
    public ChatBubble createResponseBubble() {
        pendingResponseId = UUID.randomUUID();
        requestParams.params.put("response_field_id", pendingResponseId);
        pendingField = new FormField();
        pendingField.type = "chatBubble";
        pendingField.color = placeholderBackground;
        addField(contentLayout, -1, pendingField);
        ChatBubble bubble = (ChatBubble) pendingField.view;
        bubble.setPlaceholder(placeholderColor);
        return bubble;
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void setupScreen(Screen screen) {
        // super runs first so screen and footerLayout are ready before the input view is added and
        // the overrides are read.
        super.setupScreen(screen);

        String hint = null;
        Object object = AppUtils.getScreenDataValue(screen, "chat_prompt_hint");
        if (object instanceof String) {
            hint = (String)object;
        }
        object = AppUtils.getScreenDataValue(screen, "user_bubble_color");
        if (object instanceof String) {
            userBubbleColor = (String)object;
        }
        object = AppUtils.getScreenDataValue(screen, "placeholder_color");
        if (object instanceof String) {
            placeholderColor = (String)object;
        }
        object = AppUtils.getScreenDataValue(screen, "placeholder_background");
        if (object instanceof String) {
            placeholderBackground = (String)object;
        }

        inputView = new ChatInputView(activity, hint, this);
        footerLayout.addView(inputView);

        inputView.setOnSubmitListener(this::sendMessage);
        // The mic listener only starts TTS when the screen data enables it; see autoEnableTts.
        inputView.setOnMicEnabledListener(() -> ChatController.this.autoEnableTts(screen));
        setupToolbar();
        createMicButton();
    }

    /**
     * Halts the current utterance but keeps the engine and ttsEnabled, so later replies are still
     * spoken.
     */
    public void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public void releaseRefresh() {
        super.releaseRefresh();
        AppUtils.dismissKeyboard(activity);
    }

    @Override
    public void runInline(final Runnable runnable) {
        // In live chat the runnable is held behind a confirmation modal; otherwise it runs at
        // once.
        if (liveChatActive) {
            showExitConfirmation(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void runDeferred(Runnable runnable) {
        // Behaves the same as runInline.
        if (liveChatActive) {
            showExitConfirmation(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Runnable runnable;
        ChatBubble bubble;
        // Collects the bubbles the screen started with and animates them. Only the first gets the
        // keyboard-toggle runnable, because runnable is cleared after use. initialized is set only
        // when a bubble exists, so a bubble-less screen repeats this on the next onStart.
        if (!initialized) {
            runnable = () -> ChatController.this.toggleKeyboard();
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View child = contentLayout.getChildAt(i);
                if (child instanceof ChatBubble) {
                    bubble = (ChatBubble) child;
                    // Later bubbles override earlier ones, so lastContext ends up as the context
                    // of the last bubble that has one.
                    Object object = AppUtils.getFieldDataValue(bubble.getField(), "context");
                    if (object instanceof JSONObject) {
                        lastContext = (JSONObject) object;
                    }
                    bubbles.add(bubble);
                    bubble.animateIn(runnable);
                    runnable = null;
                    initialized = true;
                }
            }
        }

        inputView.requestFocusFromTouch();
        inputView.requestFocus();
        navigationController.getContentView().setBackgroundColor(Color.WHITE);
        footerLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Stops polling. In live chat, it sends the configured "exit_action" with the live-chat
     * context, but only when both exist. Then it stops TTS and hides the keyboard.
     */
    @Override
    public void onKeyboardShown() {
        super.onKeyboardShown();

        stopChatPolling();
        if (liveChatActive) {
            Object object = AppUtils.getScreenDataValue(this.screen, "exit_action");
            if (object instanceof JSONObject) {
                if (liveChatContext != null) {
                    requestParams.params.put("live_chat_context", liveChatContext);
                    handleAction(ScreenParser.parseAction((JSONObject) object), null);
                }
            }
        }
        if (ttsEnabled) {
            stopTts();
        }
        AppUtils.dismissKeyboard(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ttsEnabled) {
            stopTts();
        }
        AppUtils.dismissKeyboard(activity);
    }

    @Override
    public void onCancel(ApiError error) {
        super.onCancel(error);
        // A cancelled request leaves no placeholder behind.
        removeTempBubble();
    }

    @Override
    public void onComplete(ScreenResponse response) {
        super.onComplete(response);
        // On errors every field is left as it was, including the placeholder and liveChatContext.
        if (response.hasErrors()) {
            return;
        }
        liveChatContext = null;
        for (int i = 0; i < response.fields.size(); i++) {
            if (response.fields.get(i).type.equals("chatBubble")) {
                bubbles.clear();
                break;
            }
        }
        boolean liveChatChunk = false;
        // For each field: update the saved contexts, then either fill the pending placeholder or
        // append the field as a new view. Example: sendMessage set pendingResponseId to X; a
        // "chatBubble" field whose "response_field_id" is X's string is put into the placeholder,
        // and pendingField becomes null. A second field in the same response then takes the append
        // path, where removeTempBubble does nothing.
        for (int i = 0; i < response.fields.size(); i++) {
            final FormField[] fieldArray = new FormField[1];
            fieldArray[0] = response.fields.get(i);
            Object object = AppUtils.getFieldDataValue(fieldArray[0], "context");
            if (object instanceof JSONObject) {
                lastContext = (JSONObject) object;
            }
            object = AppUtils.getFieldDataValue(fieldArray[0], "live_chat_context");
            if (object instanceof JSONObject) {
                liveChatContext = (JSONObject)object;
                // When several fields carry a live-chat context, the last one decides
                // liveChatChunk.
                liveChatChunk = liveChatContext.optBoolean("is_live_chat");
                int ignored = liveChatContext.optInt("sequence");
            }
            object = AppUtils.getFieldDataValue(fieldArray[0], "response_field_id");
            String fid = null;
            if (object instanceof String) {
                fid = (String)object;
            }
            // Any mismatch (no placeholder, no or different id, or a different type) removes the
            // placeholder and appends the field as a new view.
            if (pendingField == null || fid == null
                    || pendingResponseId == null || !pendingResponseId.toString().equals(fid)
                    || !pendingField.type.equals(fieldArray[0].type)) {
                removeTempBubble();
                addField(contentLayout, -1, fieldArray[0]);
                if (fieldArray[0].view instanceof ChatBubble) {
                    if (ttsEnabled) {
                        speak(fieldArray[0].title);
                    }
                    ChatBubble bubble = (ChatBubble)fieldArray[0].view;
                    // Set on newly appended bubbles only; a placeholder that was filled keeps its
                    // own state.
                    bubble.forcePlaceholder = true;
                    bubbles.add(bubble);
                }
            } else {
                pendingResponseId = null;
                if (ttsEnabled) {
                    speak(fieldArray[0].title);
                }
                if (fieldArray[0].params.contains("TDFieldOptionDismissKeyboard")) {
                    AppUtils.dismissKeyboard(activity);
                }
                ChatBubble bubble = (ChatBubble) pendingField.view;
                // Reuses the placeholder view for the reply, then points the array at pendingField
                // so the posted update animates that view.
                bubble.setField(fieldArray[0]);
                fieldArray[0] = pendingField;
                pendingField = null;
                bubbles.add(bubble);
            }
            activity.getMainHandler().post(() -> ChatController.this.finishBubbleUpdate(fieldArray));
        }
        // Entering live chat turns TTS off; a session already in live chat is left alone.
        if (!liveChatActive && liveChatChunk && ttsEnabled) {
            Logger.debug(this, " user switched to live chat while TTS was enabled.");
            stopTts();
        }
        liveChatActive = liveChatChunk;
        if (liveChatChunk && !MainActivity.resumed && SdkState.baseHelper != null) {
            showBackgroundNotification(null);
        }
    }

    /**
     * The action value is read as seconds, and -1 from the parse is ignored. A placeholder is
     * added only if none exists, so repeated typing events reuse it and only restart the removal
     * timer.
     */
    @Override
    protected void onChatAgentTyping(FieldAction fieldAction) {
        int seconds = AppUtils.parseIntOrDefault(fieldAction.value);
        if (seconds != -1) {
            if (findPendingBubble() == null) {
                createResponseBubble();
                scrollToBottomDeferred();
            }
            scheduleRemoval(seconds);
        }
    }

    /**
     * Remove all pending bubbles after the given number of seconds.
     */
    public void scheduleRemoval(int seconds) {
        // Dropping earlier callbacks keeps only the latest timer; for example, 3 then 5 seconds
        // removes the placeholders 5000 ms after the second call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> ChatController.this.removePendingBubbles(), seconds * 1000);
    }

    /**
     * Nothing is reset unless the placeholder is still attached; a detached pendingField and its
     * id stay set.
     */
    private void removeTempBubble() {
        if (pendingField != null && contentLayout.indexOfChild(pendingField.view) != -1) {
            contentLayout.removeView(pendingField.view);
            pendingField = null;
            pendingResponseId = null;
        }
    }

    private void removePendingBubbles() {
        ChatBubble bubble;
        View child;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            child = contentLayout.getChildAt(i);
            if (child instanceof ChatBubble) {
                bubble = (ChatBubble)child;
                if (bubble.isPlaceholder()) {
                    contentLayout.removeView(bubble);
                    // Removing a child shifts the later ones down one index, so i is stepped back;
                    // without this, a placeholder right after a removed one would be skipped.
                    i--;
                }
            }
        }
    }

    private void sendMessage(String text) {
        // When the text matches a suggestion chip, the chip handles the send and no bubble or
        // request is made here.
        if (hasBubbleWithText(text)) {
            return;
        }
        FormField field = new FormField();
        field.title = text;
        field.type = "chatBubble";
        field.color = userBubbleColor;
        field.textColor = "white";
        field.params.add("TDFieldOptionRight");
        addField(contentLayout, -1, field);
        ((ChatBubble)field.view).showCurrentTime();
        requestParams.params.put("message", text);
        if (lastContext != null) {
            requestParams.params.put("context", lastContext);
        }
        if (liveChatContext != null) {
            requestParams.params.put("live_chat_context", liveChatContext);
        }
        // In live chat the placeholders are removed and no reply placeholder is added. Otherwise
        // the live-chat param is dropped and a new placeholder is added for the reply.
        if (liveChatActive) {
            removePendingBubbles();
            if (liveChatContext != null) {
                requestParams.params.put("live_chat_context", liveChatContext);
            }
        } else {
            requestParams.params.remove("live_chat_context");
            createResponseBubble();
        }
        // The bubble animation is posted, while the request is triggered at once.
        activity.getMainHandler().post(() -> ChatController.this.finishSend(field));
        triggerScreenAction();
    }

    /**
     * Animates the user's bubble and then scrolls on a later pass.
     */
    private void finishSend(FormField field) {
        ((ChatBubble)field.view).animateIn(null);
        scrollToBottomDeferred();
    }

    private void toggleKeyboard() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void startTts() {
        checkTtsData(() -> ChatController.this.initTts());
    }

    /**
     * Marks the activity as waiting on an external result and registers the callback that will
     * receive it.
     */
    private void checkTtsData(Runnable methodCallback) {
        Intent intent = new Intent();
        intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
        activity.launchingExternal = true;
        activity.awaitingResult = true;
        activity.startActivityForResult(intent, TTS_RESULT_CODE);

        // setup onActivityResult callback
        activity.setActivityResultCallback((requestCode, resultCode, data) ->
                ChatController.this.onTtsCheckResult(methodCallback, requestCode, resultCode, data));
    }

    /**
     * Clears the waiting flags for any result. For this request code, a passing check runs the
     * callback; otherwise the data installer is opened and TTS stays off.
     */
    private void onTtsCheckResult(Runnable methodCallback, int requestCode, int resultCode, Intent data) {
        activity.launchingExternal = false;
        activity.awaitingResult = false;

        switch (requestCode) {
            case TTS_RESULT_CODE:
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    methodCallback.run();
                } else {
                    Intent installIntent = new Intent();
                    installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                    activity.startActivity(installIntent);
                }
                break;
        }
    }

    /**
     * ttsEnabled turns true at once, but nothing is spoken until onTtsInit reports SUCCESS. The
     * language is set before initialisation finishes.
     */
    private void initTts() {
        micButton.setImageResource(Drawables.ttsOn);
        tts = new TextToSpeech(activity, status -> ChatController.this.onTtsInit(status));
        tts.setLanguage(Locale.US);
        ttsEnabled = true;
    }

    /**
     * Reads every bubble in the list on init; speak() skips them all if status is not SUCCESS.
     */
    private void onTtsInit(int status) {
        ttsStatus = status;
        speakAllBubbles();
    }

    /**
     * Adds the TTS toggle to the navigation content view, full height and starting in the off
     * state.
     */
    private void createMicButton() {
        micButton = new TDImageButton(activity);
        micButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        micButton.setImageResource(Drawables.ttsOff);
        navigationController.getContentView().addView(micButton);
        micButton.setPadding(activity.resolvePixelSize(Dimens.buttonPadding), 0, 0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        micButton.setLayoutParams(params);
        micButton.setOnClickListener(view -> ChatController.this.onMicClicked(view));
    }

    /**
     * All four strings must be present in the screen data; if any is missing, the runnable runs
     * without asking. The OK button defaults to "blue" and runs onExitConfirmed; the cancel label
     * goes to the modal as its cancel text.
     */
    private void showExitConfirmation(Runnable runnable) {
        final String EXIT_CONFIRMATION_TITLE = "exit_confirmation_title";
        final String EXIT_CONFIRMATION_MESSAGE = "exit_confirmation_message";
        final String EXIT_CONFIRMATION_BUTTON_OK = "exit_confirmation_button_ok";
        final String EXIT_CONFIRMATION_BUTTON_CANCEL = "exit_confirmation_button_cancel";
        String message = null;
        String okButton = null;
        String cancelButton = null;
        String title = null;
        String okButtonColor = "blue";
        Object object = AppUtils.getScreenDataValue(screen, EXIT_CONFIRMATION_TITLE);
        if (object instanceof String) {
            title = (String)object;
        }
        object = AppUtils.getScreenDataValue(screen, EXIT_CONFIRMATION_MESSAGE);
        if (object instanceof String) {
            message = (String)object;
        }
        object = AppUtils.getScreenDataValue(screen, EXIT_CONFIRMATION_BUTTON_OK);
        if (object instanceof String) {
            okButton = (String)object;
        }
        object = AppUtils.getScreenDataValue(screen, EXIT_CONFIRMATION_BUTTON_CANCEL);
        if (object instanceof String) {
            cancelButton = (String)object;
        }
        if (title == null || message == null || okButton == null || cancelButton == null) {
            runnable.run();
            return;
        }
        object = AppUtils.getScreenDataValue(screen, "exit_confirmation_button_ok_button_color");
        if (object instanceof String) {
            okButtonColor = (String)object;
        }
        ArrayList<FormField> list = new ArrayList<>();
        FormField field = new FormField();
        field.title = okButton;
        field.color = okButtonColor;
        field.image = "icn-ok";
        field.clickActionListener = formField -> ChatController.this.onExitConfirmed(runnable, formField);
        list.add(field);
        activity.showModal(title, null, message, cancelButton, list, false, null);
    }

    /**
     * Starts TTS only when "auto_enable_tts_on_mic" is a Boolean true; a missing or non-Boolean
     * value counts as false.
     */
    private void autoEnableTts(final Screen screen) {
        Object object = AppUtils.getScreenDataValue(screen, "auto_enable_tts_on_mic");
        final boolean autoEnableOnMic = object instanceof Boolean ? (Boolean) object : false;
        if (autoEnableOnMic) {
            startTts();
        }
    }

    /**
     * Builds a full-width grey line as tall as Dimens.dividerHeight, pinned to the bottom of a
     * RelativeLayout parent.
     */
    public static View createDivider(GardafenBaseActivity base) {
        View divider = new View(base);
        divider.setBackgroundColor(0xFF979797);
        int height = base.resolvePixelSize(Dimens.dividerHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(params);
        return divider;
    }
}
