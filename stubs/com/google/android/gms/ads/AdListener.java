/*
 * Plain stand-in for the Google Mobile Ads listener (play-services-ads is not served here).
 * Holds only the callbacks SplashScreenActivity overrides; each does nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
