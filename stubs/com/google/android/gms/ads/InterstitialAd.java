// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): the old (pre-20) interstitial; every load reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;

@Deprecated
public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // No ad unit id is set or checked, unlike the SDK.
        NoFill.report(adListener);
    }
}
