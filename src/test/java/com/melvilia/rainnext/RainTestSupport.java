package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.MemberResponse;
import com.melvilia.core.service.callback.OrderCallback;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.LoginRequest;
import com.melvilia.mybenefitswork.AppTestSupport;

import java.time.Duration;

import org.robolectric.Robolectric;

import app.crypto.TripleDesEncryptor;

/** The Rain tests' member session and the screens they follow. */
final class RainTestSupport {
    private RainTestSupport() {
    }

    /** Logs the member in on the stand-in, as the login screen does, and keeps them in the session. */
    static void signIn(String email, String password) throws Exception {
        LoginRequest request = new LoginRequest();
        request.setEmail(email);
        request.setPassWord(TripleDesEncryptor.encrypt(password));
        request.setFlavourMarketerId("9999");
        BenefitsApiClient.getInstance().login(request, new OrderCallback() {
            @Override
            public void onSuccess(MemberResponse response) {
                throw new AssertionError(response.getMessage());
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }

            @Override
            public void onUpdate(MemberResponse response) {
                AppManager.getInstance().setMember(response.getMember());
            }
        });
        AppTestSupport.waitFor(() -> AppManager.getInstance().getMember() != null);
    }

    /** Waits for the screen's next started activity, checks its class and starts it. */
    static <T extends Activity> T next(Application app, Class<T> type) {
        Intent[] started = new Intent[1];
        // the screens' delays (the splash waits 2 s) pass on the main looper's clock
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        Intent intent = started[0];
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
