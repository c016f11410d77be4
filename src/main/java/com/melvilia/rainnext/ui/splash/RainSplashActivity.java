/*
 * Shows a splash screen that asks the server, through SplashViewModel, what the user should do
 * next, then opens the matching screen after a two-second delay. A null response body or a server
 * error is shown in a capitalized alert, and no connection shows the standard no-network error.
 * SIGN_IN leads to the introduction or sign-up screen depending on the session's first-time flag,
 * LINK_EMPLOYEE to employer selection, and HOME to the home page. Every case except HOME logs a
 * tracking event.
 */
package com.melvilia.rainnext.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import androidx.lifecycle.ViewModelProvider;

import app.res.ColorIds;
import app.rain.core.LayoutIds;
import app.rain.core.StringIds;
import app.res.ThemeIds;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.rain.DefaultErrorsActionDetailResponse;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.rainnext.ui.RainHomePageActivity;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.rainnext.ui.introduction.RainIntroductionActivity;
import com.melvilia.rainnext.ui.selectemployer.SelectEmployerActivity;
import com.melvilia.rainnext.ui.signup.signup_success.RainSingupActivity;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.Resource;

public class RainSplashActivity extends BaseActivity {

    private SplashViewModel viewModel;

    private void showError(String message) {
        showAlertDialog(FormatUtils.capitalize(message));
    }

    private void loadSplashData() {
        if (isNetworkConnected()) {
            viewModel.getSplashData().observe(this, this::onSplashResponse);
        } else {
            showNoNetworkError();
        }
    }

    /**
     * Uses the same three-way check as sign-up: a null data shows the Resource message, a payload
     * leads to navigation, and otherwise the first error's detail is shown. Nothing happens if
     * data has neither a payload nor errors.
     */
    private void onSplashResponse(Resource<DefaultErrorsActionDetailResponse> responseResource) {
        if (responseResource.data == null) {
            showError(responseResource.message);
        } else if (responseResource.data.getData() != null) {
            navigateNext(responseResource.data.getData().getNext_action());
        } else if (responseResource.data.getErrors() != null) {
            showError(responseResource.data.getErrors().get(0).getDetail());
        }
    }

    // Opens the screen for the server's next action after a short delay.
    private void navigateNext(final String next_action) {
        // Waits 2000 ms before navigating. An action that matches none of the cases starts no
        // screen, so the splash stays visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (next_action) {
                        case "SIGN_IN":
                            // When isFirstTimeRain returns false the introduction screen opens;
                            // when it returns true the user goes straight to sign-up. Both paths
                            // clear session data first.
                            if (!getSessionManager().isFirstTimeRain()) {
                                clearSessionData();
                                startActivityWithBundle(RainIntroductionActivity.class, ActivityTransitions.makeFadeAnimationBundle(RainSplashActivity.this));
                                MyBenefitsApplication.getInstance().trackEvent("Rain", "onboarding", "launch");
                            } else {
                                clearSessionData();
                                startActivityWithBundle(RainSingupActivity.class, ActivityTransitions.makeFadeAnimationBundle(RainSplashActivity.this));
                                MyBenefitsApplication.getInstance().trackEvent("Rain", "signup", "launch");
                            }
                            break;
                        case "LINK_EMPLOYEE":
                            // Unlike the other two cases, this one does not clear session data,
                            // and it tags the employer screen with rainPageFrom set to Splash.
                            Intent inte = new Intent(RainSplashActivity.this, SelectEmployerActivity.class);
                            inte.putExtra("rainPageFrom", "Splash");
                            overridePendingTransition(ThemeIds.themeStyle, android.R.anim.fade_out);
                            startActivity(inte);
                            MyBenefitsApplication.getInstance().trackEvent("Rain", "select_employer", "launch");
                            break;
                        case "HOME":
                            clearSessionData();
                            startActivityWithBundle(RainHomePageActivity.class, ActivityTransitions.makeFadeAnimationBundle(RainSplashActivity.this));
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRainSplash);
        setupToolbar();
        setToolbarTitle2(getString(StringIds.splashTitle));
        viewModel = new ViewModelProvider(this, new SplashViewModelFactory()).get(SplashViewModel.class);
        // The request is issued from onCreate. Because SplashViewModel caches its LiveData, a
        // recreated activity re-observes the same result instead of asking the server again.
        loadSplashData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ColorIds.primaryColor, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
