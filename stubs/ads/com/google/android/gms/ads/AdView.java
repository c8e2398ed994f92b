/*
 * Stand-in for Google Mobile Ads (not served, an ad service): a plain, empty banner view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final AdLoader loader = new AdLoader();

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK's loadAd throws unless a size and an ad unit ID are set.
     */
    public void setAdSize(AdSize adSize) {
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
     * Drops the listener, so a load still under way reports to no one.
     */
    public void destroy() {
        loader.setAdListener(null);
    }
}
