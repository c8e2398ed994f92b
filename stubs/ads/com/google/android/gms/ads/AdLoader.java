/*
 * Stand-in for Google Mobile Ads (not served, an ad service): reports onAdLoaded to the listener on
 * the main thread once the caller's current step is done, since the app sets the listener right
 * after loadAd. No ad is fetched.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {
    private AdListener adListener;

    void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports onAdLoaded, unlike the SDK, which can report onAdFailedToLoad.
     */
    void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
