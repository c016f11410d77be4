package app.login;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.GardafenAuthTokenResponse;

/**
 * Exchanges a session token for a token taken from the auth response and hands the result to the
 * callback.
 */
public class LoginPresenter {

    private LoginCallback callback;

    public LoginPresenter(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback runs on whatever thread the API client uses for its replies. A response that is
     * not a GardafenAuthTokenResponse fails with ClassCastException in onSuccess instead of
     * reaching onError.
     */
    public void login(final String token) {
        BenefitsApiClient.getInstance().getNotificationPreferences(token, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable throwable) {
                // The message passed on may be null when the throwable carries none.
                callback.onError(throwable.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                GardafenAuthTokenResponse authToken = (GardafenAuthTokenResponse) response;
                callback.onTokenReceived(authToken.getGardafenAuthToken().getToken());
            }
        });
    }
}
