/*
 * Stand-in for Google Mobile Ads (not served, an ad service): the banner sizes the app names.
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Has no width or height, unlike the SDK's ad sizes.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
