package com.melvilia.mbwlogin.splash;

import com.melvilia.core.base.BaseView;

/**
 * Called by SplashPresenter once the splash image has loaded or failed.
 */
public interface SplashNavigator extends BaseView {

    /**
     * This is to navigate to next screen after given delay
     * @param delay period of delay
     */
    void navigateAfterDelay(int delay);
}
