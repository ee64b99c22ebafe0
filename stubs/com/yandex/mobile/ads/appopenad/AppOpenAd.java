// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): the app-open (splash) ad; every load reports "no fill", so no instance is
// ever handed out.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

public interface AppOpenAd {

    void setAdEventListener(AppOpenAdEventListener listener);

    void show(Activity activity);
}
