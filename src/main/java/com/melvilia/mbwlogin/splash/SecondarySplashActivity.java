/*
 * Shows a branded splash image, then after a delay hands an intent for the configured home
 * activity to the shared login holder and finishes. onCreate binds the views, creates the
 * SplashPresenter and starts the image load. Whether the load succeeds, fails or is skipped, the
 * presenter's startTimer calls navigateAfterDelay with 3000 ms. That method resolves the home
 * class by name and posts the launch on the activity's Handler. Pressing back removes pending
 * posts and notifies the holder with null.
 */
package com.melvilia.mbwlogin.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res.values.Layouts;
import app.res.values.ViewIds;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.federatedlogin.model.LoggedInUser;
import com.melvilia.core.loginredirect.mbw.MbwLoginHolder;
import com.melvilia.core.model.Notification;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.core.utils.LogUtils;

public class SecondarySplashActivity extends BaseActivity implements SplashNavigator {
    private static final String LOG_TAG = SecondarySplashActivity.class.getSimpleName();
    @BindView(ViewIds.splashView)
    ImageView splashView;
    private SplashPresenter presenter;
    /**
     * A no-argument Handler binds to the thread that creates the activity, so the delayed launch
     * runs there; onBackPressed clears it to cancel a launch still waiting.
     */
    private final Handler handler = new Handler();


    private void loadSplashImage() {
        // Without branding no image load starts, so the timer is started directly and the screen
        // still navigates on its own.
        if (appManager.getBranding() != null) {

            ImageUtils.loadImageWithListener(SecondarySplashActivity.this, appManager.getBranding().getSplashUrl(),
                    splashView, new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning true tells Glide the failure is handled here; the timer
                            // still starts, so a failed image load does not stop navigation.
                            presenter.startTimer();
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Because true is returned below, Glide does not apply the bitmap to
                            // the target itself, so it is set on splashView by hand.
                            if (resource != null)
                                splashView.setImageBitmap(resource);
                            presenter.startTimer();
                            return true;
                        }
                    });
        } else {
            presenter.startTimer();
        }

    }

    @Override
    public void onBackPressed() {
        // Dropping every queued post first means a pending home-screen launch cannot fire after
        // the user backs out.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        // The holder receives null instead of a LoggedInUser, unlike the normal launch path that
        // supplies a home-screen intent.
        MbwLoginHolder.getInstance().notifyUser(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.secondarySplash);
        ButterKnife.bind(this);
        // The presenter is created before loadSplashImage starts, so the callbacks and the direct
        // timer start always find it set.
        presenter = new SplashPresenter(this);
        loadSplashImage();

    }


    /**
     * Posts the handoff after delay milliseconds. The new Intent forwards the NotificationMemberId
     * and Notification extras from the intent that opened this screen. It is wrapped in a
     * LoggedInUser and passed to MbwLoginHolder, and this activity finishes without starting the
     * intent itself.
     */
    private void launchWithDelay(int delay, final Class activityClss) {
        try {
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent i = null;
                    try {
                        i = new Intent(SecondarySplashActivity.this, activityClss);
                        if (getIntent() != null) {
                            i.putExtra("NotificationMemberId", getIntent().getStringExtra("NotificationMemberId"));
                            i.putExtra("Notification", (Notification) getIntent().getSerializableExtra("Notification"));
                        }
                        LoggedInUser user = new LoggedInUser();
                        user.setHomeScreenIntent(i);
                        MbwLoginHolder.getInstance().notifyUser(user);
                        finish();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }, delay);
        } catch (Exception e) {
            String customMsg = (e.getMessage() != null) ? e.getMessage() : "Error in launchWithDelay method";
            LogUtils.logInfo(LOG_TAG, customMsg);
        }

    }

    @Override
    public void navigateAfterDelay(int delay) {
        Class clazz = null;
        try {
            // The home activity comes from a fully qualified class name held by AppManager; if it
            // does not resolve, the stack trace is printed and no launch is scheduled.
            clazz = Class.forName(AppManager.getInstance().getHomeActivityName());
            launchWithDelay(delay, clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
