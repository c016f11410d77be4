package com.gardafen.members.sdk;

import static com.gardafen.members.sdk.SdkTestSupport.REGISTERED_TOKEN;
import static com.gardafen.members.sdk.SdkTestSupport.findText;
import static com.gardafen.members.sdk.SdkTestSupport.initWithAppKey;
import static com.gardafen.members.sdk.SdkTestSupport.login;
import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardafen.members.sdk.SdkTestSupport.Result;
import com.gardafen.members.sdk.controllers.ChatController;
import com.gardafen.members.sdk.controllers.ConsultDetailController;
import com.gardafen.members.sdk.controllers.MessageCenterController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.utils.ChatPollingService;
import com.melvilia.mybenefitswork.AppTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's member flows from the dashboard, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkFlowsTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.setUp();
        Gardafen gardafen = initWithAppKey(app);
        assertTrue(login(gardafen, REGISTERED_TOKEN).success);
        Result opened = new Result();
        gardafen.openDashboard(opened);
        assertTrue(opened.await().success);
        activity = Robolectric.buildActivity(MainActivity.class, awaitStartedActivity(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void messageCenterOpensAThreadAndSendsAReply() {
        MessageCenterController messages = openThread();
        tap("Reply");
        await(() -> activity.navigationController.hasModalScreen());
        findEditText(activity.navigationController.modalScreen.rootView).setText("The cough is gone too.");
        tap("SEND");
        await(() -> !activity.navigationController.hasModalScreen());

        // back in the list, pulling it down reloads it with the reply as the thread's latest message
        activity.onBackPressed();
        awaitTop(MessageCenterController.class);
        pull(messages.refreshLayout);
        await(() -> findText(messages.rootView, "The cough is gone too.") != null);
    }

    @Test
    public void chatShowsTheAgentsMessageThatThePollerBrings() {
        openThread();
        tap("Chat with a nurse");
        ChatController chat = awaitTop(ChatController.class);
        Intent polling = shadowOf(app).getNextStartedService();
        assertEquals(ChatPollingService.class.getName(), polling.getComponent().getClassName());
        assertEquals(chat, ChatPollingService.controller);
        Robolectric.buildService(ChatPollingService.class, polling).create().startCommand(0, 1);

        findEditText(chat.rootView.getRootView()).setText("I have a rash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> send = new ArrayList<>();
        chat.rootView.getRootView().findViewsWithText(send, "chat_bot_send", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        send.get(0).performClick();
        await(() -> findText(chat.rootView, "A nurse will join you shortly.") != null);
        await(() -> findText(chat.rootView, "Nurse Jordan: Thanks for waiting.") != null);
    }

    /** The dashboard's messages, the first thread opened: the list stays under it. */
    private MessageCenterController openThread() {
        tap("Messages");
        MessageCenterController messages = awaitTop(MessageCenterController.class);
        tap("Sinus infection follow-up");
        tap("VIEW CONVERSATION");
        ConsultDetailController thread = awaitTop(ConsultDetailController.class);
        assertNotNull(findText(thread.rootView, "How are you feeling after three days of the antibiotic?"));
        return messages;
    }

    /** Pulls a list down far enough to reload it. */
    private static void pull(View layout) {
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Waits for a condition while the main looper's clock moves on (transitions, delayed work). */
    private static void await(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private void tap(String text) {
        await(() -> findText(activity.getWindow().getDecorView(), text) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View view = findText(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing to tap on " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends ScreenController> T awaitTop(Class<T> type) {
        await(() -> type.isInstance(top()));
        return type.cast(top());
    }

    private static EditText findEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ScreenController top() {
        ScreenController top = activity.navigationController.getTopScreen();
        return top;
    }
}
