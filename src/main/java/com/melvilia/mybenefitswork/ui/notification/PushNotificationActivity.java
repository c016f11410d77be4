package com.melvilia.mybenefitswork.ui.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvilia.core.federatedlogin.model.LoggedInUser;
import com.melvilia.core.federatedlogin.model.LoginCallback;
import com.melvilia.core.loginredirect.mbw.MbwLoginHolder;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

/**
 * Target of a push notification's tap. A signed-in member goes straight to the home screen, which
 * shows the notification; otherwise the extras "Notification" and "NotificationMemberId" go to the
 * login screen, which hands them on through the branded splash, and its home intent is started here.
 */
public class PushNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = AppManager.getInstance().getMember() != null;
        Intent intent = new Intent(this, signedIn ? HomeActivity.class : LoginActivity.class);
        intent.putExtra("Notification", getIntent().getSerializableExtra("Notification"));
        intent.putExtra("NotificationMemberId", getIntent().getStringExtra("NotificationMemberId"));
        if (signedIn) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            final Context app = getApplicationContext();
            // the splash gives the login holder its callback only on a start from the launcher
            MbwLoginHolder.getInstance().setCallback(new LoginCallback() {
                @Override
                public void onSuccess(LoggedInUser user) {
                    Intent home = user.getHomeScreenIntent();
                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(home);
                }

                @Override
                public void onError(Throwable throwable, String errorMessage) {
                }
            });
        }
        startActivity(intent);
        finish();
    }
}
