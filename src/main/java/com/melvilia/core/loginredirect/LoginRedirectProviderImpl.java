/*
 * Builds login redirections and keeps the login model that a builder hands back. createRedirection
 * passes itself as the callback handler, so the MBW builder calls setLoginModel during
 * buildIntent. The three activity getters then read from that model.
 */
package com.melvilia.core.loginredirect;

import android.content.Context;

import com.melvilia.core.federatedlogin.model.LoginCallback;
import com.melvilia.core.federatedlogin.model.LoginEngine;
import com.melvilia.core.federatedlogin.model.LoginProvider;
import com.melvilia.core.federatedlogin.model.LoginRedirectionIntent;
import com.melvilia.core.loginredirect.mbw.MbwLoginRedirect;

class LoginRedirectProviderImpl implements LoginRedirectProvider, LoginRedirectCallback {
    private Context context;
    private LoginProvider loginModel;

    public LoginRedirectProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public LoginRedirectionIntent createRedirection(LoginEngine engine, LoginCallback callback) {
        LoginRedirectionIntent result = null;
        // Only MBWLOGIN yields an intent; any other engine returns null, and a null engine throws
        // NullPointerException at the switch.
        switch (engine) {
            case MBWLOGIN:
                result = new MbwLoginRedirect(context, callback, this).buildIntent();
                break;
        }

        return result;
    }

    @Override
    public void setLoginModel(LoginProvider request) {
        this.loginModel = request;
    }

    @Override
    public String getWebViewActivity() {
        // Needs loginModel set first, which happens when createRedirection builds an MBW intent;
        // before that this and the next two getters throw NullPointerException.
        return loginModel.getRedirectUrl();
    }

    @Override
    public String getHomeActivity() {
        return loginModel.getClientId();
    }

    @Override
    public String getFaqActivity() {
        return loginModel.getProviderName();
    }


}
