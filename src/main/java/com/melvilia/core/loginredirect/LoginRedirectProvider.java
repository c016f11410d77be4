/*
 * Contract for building a login redirection intent for a given engine and for reading the class
 * names of the outbound web view, home and FAQ activities.
 */
package com.melvilia.core.loginredirect;

import android.content.Context;

import com.melvilia.core.federatedlogin.model.LoginCallback;
import com.melvilia.core.federatedlogin.model.LoginEngine;
import com.melvilia.core.federatedlogin.model.LoginRedirectionIntent;

public interface LoginRedirectProvider {
    LoginRedirectionIntent createRedirection(LoginEngine engine, LoginCallback callback);

    //Name of out-bound activities
    String getWebViewActivity();
    String getHomeActivity();
    String getFaqActivity();


    class LoginRedirectProviderFactory {
        /**
         * Always returns a new LoginRedirectProviderImpl bound to the given context.
         */
        public static LoginRedirectProvider create(Context context) {
            return new LoginRedirectProviderImpl(context);
        }
    }

}
