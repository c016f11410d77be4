/*
 * The next step the splash screen runs once update checks let it continue.
 */
package com.melvilia.mybenefitswork.ui.splash;

interface SplashContinuation {
    void proceed();
}
