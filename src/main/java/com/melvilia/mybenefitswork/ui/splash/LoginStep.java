/*
 * Runs the splash screen's login step by asking AppManager for an MBWLOGIN login redirect and
 * handing it to the view to schedule. If the callback succeeds, the user's home screen opens and
 * the splash closes; if it fails, the splash just closes.
 */
package com.melvilia.mybenefitswork.ui.splash;

import com.melvilia.core.federatedlogin.model.LoggedInUser;
import com.melvilia.core.federatedlogin.model.LoginCallback;
import com.melvilia.core.federatedlogin.model.LoginEngine;
import com.melvilia.core.federatedlogin.model.LoginRedirectionIntent;
import com.melvilia.core.utils.AppManager;

class LoginStep implements SplashContinuation {

    private final SplashView view;

    LoginStep(SplashView view) {
        this.view = view;
    }

    @Override
    public void proceed() {
        LoginRedirectionIntent intent = AppManager.getInstance()
                .buildLoginRedirect(LoginEngine.MBWLOGIN, new LoginCallback() {
                    @Override
                    public void onError(Throwable throwable, String message) {
                        view.finishScreen();
                    }

                    @Override
                    public void onSuccess(LoggedInUser user) {
                        view.launchIntent(user.getHomeScreenIntent());
                        view.finishScreen();
                    }
                });
        // The 2000 ms delay keeps the splash visible for two seconds before the chosen screen
        // starts.
        view.scheduleRedirect(2000, intent);
    }
}
