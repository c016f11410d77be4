/*
 * Splash screen that checks the device and app updates before handing off to login. onCreate
 * refuses rooted devices with a dialog that sends the user home; otherwise it creates a LoginStep
 * as the continuation. onStart then fetches remote config, and the update listener methods either
 * show an update dialog or call continuation.proceed(). LoginStep calls back through the
 * SplashView methods to schedule the intro or login screen after a delay, launch a home intent, or
 * finish.
 */
package com.melvilia.mybenefitswork.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import app.support.helpers.RemoteConfigChecker;
import app.support.common.helpers.RootDetector;

import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.federatedlogin.model.LoginRedirectionIntent;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

public class SplashActivity extends BaseActivity implements SplashView, RemoteConfigChecker.UpdateListener {

    private SplashContinuation continuation;

    /**
     * Posts the start of activityClass with a fade transition to the calling thread's looper after
     * timeOutMilis; an IllegalArgumentException from the start is printed and swallowed.
     */
    private void startDelayed(int timeOutMilis, final Class activityClass) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    startActivityWithBundle(activityClass, ActivityTransitions.makeFadeAnimationBundle(SplashActivity.this));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, timeOutMilis);
    }

    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK makes the browser or store open in its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Optional update: confirming opens the store URL, declining continues with login.
     */
    @Override
    public void onOpenStore(final String url) {

        AlertDialogFragment newFragment = AlertDialogFragment
                .newInstanceWithCancel("alert_dialog",
                        null,
                        getString(R.string.uodateavailable),
                        getString(R.string.update_yes),
                        getString(R.string.update_no));

        newFragment.setListener(new AlertDialogFragment.ActionListener() {

            @Override
            public void onConfirm(String tag) {
                openUrl(url);

            }

            @Override
            public void onCancel(String tag) {
                // continuation is set here because onStart only fetches config when the device is
                // not rooted.
                continuation.proceed();
            }
        });

        newFragment.show(getSupportFragmentManager(), "DialogTag");

    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void scheduleRedirect(int timeout, LoginRedirectionIntent intent) {
        try {
            // Example: on a first launch isFirstTimeLogin() is true, so the intro activity named
            // by the redirect starts after the timeout; on later launches the login activity does.
            startDelayed(timeout,
                    getSessionManager().isFirstTimeLogin() ?
                            Class.forName(intent.getIntroActivityName()) :
                            Class.forName(intent.getLoginActivityName()));
            // The flag is cleared only after the class lookup succeeds; if Class.forName throws,
            // it stays set and nothing is scheduled.
            getSessionManager().setFirstTimeLogin(false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onForceUpdate(final String url, boolean needsUpdate) {
        // A forced update shows a dialog with a single confirm button, and this branch does not
        // proceed to login; with no update needed, the login step runs.
        if (needsUpdate) {
            AlertDialogFragment newFragment = AlertDialogFragment
                    .newInstanceWithTitle("alert_dialog",
                            null,
                            getString(R.string.uodateavailable),
                            getString(R.string.update_yes));

            newFragment.setListener(new AlertDialogFragment.ActionListener() {

                @Override
                public void onConfirm(String tag) {
                    openUrl(url);

                }

                @Override
                public void onCancel(String tag) {

                }
            });
            newFragment.show(getSupportFragmentManager(), "DialogTag");
        } else {
            continuation.proceed();
        }
    }

    @Override
    public void onNoUpdate() {
        continuation.proceed();
    }

    @Override
    public void launchIntent(Intent intent) {
        // Uses the same fade transition as the delayed starts.
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this));

    }

    public void showRootedDialog() {
        AlertDialogFragment newFragment = AlertDialogFragment
                .newInstanceWithTitle("alert_dialog",
                        null,
                        getString(R.string.rooteddevice),
                        getString(R.string.btn_ok));

        newFragment.setListener(new AlertDialogFragment.ActionListener() {

            @Override
            public void onConfirm(String tag) {
                // Confirming sends the user to the home screen and finishes the splash, so login
                // is not reached on a rooted device.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                finish();

            }

            @Override
            public void onCancel(String tag) {
                //Intentionally empty
            }
        });
        newFragment.show(getSupportFragmentManager(), "DialogTag");
    }


    @Override
    protected void onCreate(Bundle bundleInst) {
        super.onCreate(bundleInst);
        setContentView(R.layout.activity_splash);
        // On a rooted device continuation is left null, and onStart also skips the config fetch,
        // so no listener calls proceed().
        if (RootDetector.isRooted()) {
            showRootedDialog();
        } else {
            continuation = new LoginStep(this);
        }

        // AppManager is initialised after setupToolbar, and before onStart triggers the config fetch
        // that may lead to LoginStep using it.
        AppManager appManager = AppManager.getInstance();
        setupToolbar();
        appManager.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!RootDetector.isRooted()) {
            RemoteConfigChecker.RemoteConfigBuilder builder = RemoteConfigChecker.builder(this);
            builder.setListener(this);
            // The fetch reports back through this activity's UpdateListener methods.
            builder.buildAndFetch();
        }
    }


}
