// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): rewarded load listener.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;

public interface RewardedAdLoadListener {

    void onAdLoaded(RewardedAd ad);

    void onAdFailedToLoad(AdRequestError error);
}
