// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): the reward of a rewarded ad.
package com.yandex.mobile.ads.rewarded;

public interface Reward {

    int getAmount();

    String getType();
}
