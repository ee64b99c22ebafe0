// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): app-open (splash) loader; every load reports "no fill" to its listener.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.NoFill;

public class AppOpenAdLoader {

    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        NoFill.report(new NoFill.Target() {
            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    /**
     * A cancelled load reports nothing more.
     */
    public void cancelLoading() {
        listener = null;
    }
}
