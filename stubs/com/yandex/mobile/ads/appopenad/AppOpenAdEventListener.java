// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): app-open (splash) ad events.
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface AppOpenAdEventListener {

    void onAdShown();

    void onAdFailedToShow(AdError adError);

    void onAdDismissed();

    void onAdClicked();

    void onAdImpression(ImpressionData impressionData);
}
