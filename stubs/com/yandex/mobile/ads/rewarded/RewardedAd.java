// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): the rewarded ad; every load reports "no fill", so no instance is
// ever handed out.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

public interface RewardedAd {

    void setAdEventListener(RewardedAdEventListener listener);

    void show(Activity activity);
}
