/*
 * Stand-in for Google Mobile Ads (not served, an ad service): a full-screen ad that loads at once
 * and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        loader.loadAd(adRequest);
    }

    /**
     * Unlike the SDK's show, never reports onAdOpened or onAdClosed.
     */
    public void show() {
    }
}
