/*
 * Actions a splash step needs from its screen: schedule a delayed redirect, start an intent, or
 * close.
 */
package com.melvilia.mybenefitswork.ui.splash;

import android.content.Intent;

import com.melvilia.core.base.BaseView;
import com.melvilia.core.federatedlogin.model.LoginRedirectionIntent;

interface SplashView extends BaseView {
    void finishScreen();
    void scheduleRedirect(int timeout, LoginRedirectionIntent intent);
    void launchIntent(Intent intent);
}
