/*
 * MBW login provider. Its constructor registers the caller's callback with MbwLoginHolder,
 * replacing any earlier one, so a later notifyUser reaches it. buildIntent names the login and
 * introduction activities and passes itself to the handler as the login model.
 */
package com.melvilia.core.loginredirect.mbw;

import android.content.Context;

import com.melvilia.core.federatedlogin.model.LoginCallback;
import com.melvilia.core.federatedlogin.model.LoginProvider;
import com.melvilia.core.federatedlogin.model.LoginRedirectionIntent;
import com.melvilia.core.loginredirect.LoginRedirectCallback;

public class MbwLoginRedirect extends LoginProvider {
    public MbwLoginRedirect(Context context, LoginCallback callback, LoginRedirectCallback callbackHandler) {
        super(context, callback, callbackHandler);

        //Set callback
        MbwLoginHolder.getInstance().setCallback(callback);

    }

    public LoginRedirectionIntent buildIntent() {
        LoginRedirectionIntent result = new LoginRedirectionIntent();
        result.setLoginActivityName("com.melvilia.mbwlogin.login.LoginActivity");
        result.setIntroActivityName("com.melvilia.mbwlogin.introduction.IntroductionSliderActivity");

        if(callbackHandler != null) callbackHandler.setLoginModel(this);

        return result;
    }

    /**
     * These overrides return activity class names: LoginRedirectProviderImpl maps getProviderName
     * to the FAQ activity, getClientId to home and getRedirectUrl to the web view.
     */
    @Override
    public String getProviderName() {
        return "com.melvilia.mybenefitswork.ui.more.faq.FAQAppActivity";
    }

    @Override
    public String getClientId() {
        return "com.melvilia.mybenefitswork.ui.home.HomeActivity";
    }

    @Override
    public String getRedirectUrl() {
        return "com.melvilia.mybenefitswork.ui.mybenefits.benefits.WebViewActivity";
    }

}
