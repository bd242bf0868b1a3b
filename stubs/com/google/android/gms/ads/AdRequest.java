/*
 * Plain stand-in for the Google Mobile Ads request (play-services-ads is not served here).
 * Carries nothing: there is no ad network to ask.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
