/*
 * Plain stand-in for the Google Mobile Ads interstitial (play-services-ads is not served here).
 * With no ad network, loadAd never gets an ad: it reports a failure to its listener, posted on
 * the main thread, so the caller goes on as it does when a real ad fails to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 2: network error, as the real service reports it
                adListener.onAdFailedToLoad(2);
            }
        });
    }

    public boolean isLoaded() {
        // Always false here, since no ad ever loads; the real class returns true once an ad has
        // loaded.
        return false;
    }

    public void show() {
    }
}
