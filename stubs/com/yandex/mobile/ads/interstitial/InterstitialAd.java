// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): the interstitial ad; every load reports "no fill", so no instance is
// ever handed out.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {

    void setAdEventListener(InterstitialAdEventListener listener);

    void show(Activity activity);
}
