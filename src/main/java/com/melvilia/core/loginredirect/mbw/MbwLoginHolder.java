/*
 * Process-wide holder that relays a login result to the last registered callback: a non-null user
 * calls onSuccess, and null calls onError with a new Throwable and "User error". With no callback
 * set, the user is only stored.
 */
package com.melvilia.core.loginredirect.mbw;

import com.melvilia.core.federatedlogin.model.LoggedInUser;
import com.melvilia.core.federatedlogin.model.LoginCallback;

public class MbwLoginHolder {
    private static MbwLoginHolder instance;

    private LoggedInUser user;
    private LoginCallback callback;

    public static MbwLoginHolder getInstance() {
        // Created lazily on the first call.
        if(instance == null) instance = new MbwLoginHolder();
        return instance;
    }

    public void notifyUser(LoggedInUser user) {
        this.user = user;

        if(this.callback != null) {
            if(user != null) callback.onSuccess(user);
            else callback.onError(new Throwable(), "User error");
        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
