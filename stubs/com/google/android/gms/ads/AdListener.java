// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): banner/interstitial events; both the current onAdFailedToLoad(LoadAdError) and the old onAdFailedToLoad(int).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /**
     * Also hands the code to the old form, for listeners written against it.
     */
    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    @Deprecated
    public void onAdLeftApplication() {
    }
}
