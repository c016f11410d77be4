package com.melvilia.mbwlogin.splash;

public class SplashPresenter {

    private SplashNavigator navigator;

    public SplashPresenter(SplashNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Called once loading the splash image has finished or failed, to navigate to the home screen after a delay.
     */
    public void startTimer() {

        // The delay is in milliseconds, so the splash stays for 3 seconds after the image settles.
        navigator.navigateAfterDelay(3000);
    }
}
