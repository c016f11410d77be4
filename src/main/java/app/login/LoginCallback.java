/*
 * Receives the result of a login request: a token string or an error message.
 */
package app.login;

public interface LoginCallback {
    void onTokenReceived(String token);

    void onError(String errorMessage);
}
