package com.gardafen.members.sdk;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardafen.members.sdk.api.GardafenAPI;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;

import java.lang.reflect.Field;

/** The SDK tests' stand-in server, a fresh SDK per test, and waiting for the SDK's worker threads. */
public final class SdkTestSupport {
    static final String REGISTERED_TOKEN = "sso-registered-alex";
    static final String UNREGISTERED_TOKEN = "sso-unregistered-sam";

    private SdkTestSupport() {
    }

    /** Restarts the stand-in on the app's port (AppTestSupport) and forgets the SDK of the last test. */
    public static Application setUp() throws Exception {
        Application app = AppTestSupport.setUp();
        // the SDK keeps its singletons in static fields, which outlive a Robolectric test
        setStatic(Gardafen.class, "instance", null);
        setStatic(GardafenAPI.class, "instance", null);
        SdkState.gardafenApi = null;
        SdkState.userProfile = null;
        SdkState.apiHelper = null;
        SdkState.baseHelper = null;
        SdkState.context = null;
        return app;
    }

    /** The SDK as the app sets it up: getInstance, then the app's key. */
    public static Gardafen initWithAppKey(Application app) {
        Gardafen gardafen = Gardafen.getInstance(app);
        gardafen.setApiKey(app.getString(R.string.gardafen_key));
        return gardafen;
    }

    static Result login(Gardafen gardafen, String ssoToken) {
        Result result = new Result();
        gardafen.loginWithToken(ssoToken, result);
        return result.await();
    }

    /** A text view under root that shows the text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A completion callback that records how the call ended. */
    static final class Result implements Gardafen.CompletionCallback {
        volatile boolean done;
        volatile boolean success;
        volatile int code;
        volatile String message;

        @Override
        public void onSuccess() {
            success = true;
            done = true;
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        Result await() {
            AppTestSupport.waitFor(() -> done);
            return this;
        }
    }
}
