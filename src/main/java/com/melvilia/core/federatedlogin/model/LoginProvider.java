/*
 * Base for a login provider, which supplies a name, client id and redirect URL. The constructor
 * keeps only the redirect callback handler, in a public field.
 */
package com.melvilia.core.federatedlogin.model;

import android.content.Context;

import com.melvilia.core.loginredirect.LoginRedirectCallback;

public abstract class LoginProvider {
    public LoginRedirectCallback callbackHandler;

    public LoginProvider(Context context, LoginCallback callback,
                         LoginRedirectCallback callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public abstract String getProviderName();

    public abstract String getClientId();

    public abstract String getRedirectUrl();
}
