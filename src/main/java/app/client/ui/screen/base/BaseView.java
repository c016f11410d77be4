package app.client.ui.screen.base;

import android.content.Context;

/**
 * Represents the MVP view contract in the MVP pattern.
 */
public interface BaseView {
    /**
     * Shows a progress indicator for an async event
     */
    void showProgress();

    /**
     * Hides the progress indicator
     */
    void hideProgressDialog();

    /**
     * A null message means the default loading text.
     */
    void showProgressDialog(String message);

    /**
     * Shows a no network error
     */
    void showNoNetworkError();

    /**
     * Checks for network connectivity
     * @return True if the network is available
     */
    boolean isNetworkConnected();

    /**
     * Returns the view's context
     * @return the view's context
     */
    Context getActivityContext();

    /**
     * Shows a separate in-progress dialog, kept apart from the progress dialog above.
     */
    void showRxCardDialog();

    void dismissRxCardDialog();
}
