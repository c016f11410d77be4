package com.melvilia.mybenefitswork.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvilia.mbwlogin.login.LoginActivity;

/**
 * Target of a push notification's tap. The notification is opened after sign-in: the extras
 * "Notification" and "NotificationMemberId" go to the login screen, which hands them on through
 * the branded splash to the home screen.
 */
public class PushNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("Notification", getIntent().getSerializableExtra("Notification"));
        intent.putExtra("NotificationMemberId", getIntent().getStringExtra("NotificationMemberId"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
