/*
 * Receives a login's outcome: the signed-in user, or an error with a message.
 */
package com.melvilia.core.federatedlogin.model;

public interface LoginCallback {
    void onSuccess(LoggedInUser loggedInUser);

    void onError(Throwable throwable, String errorMessage);
}
