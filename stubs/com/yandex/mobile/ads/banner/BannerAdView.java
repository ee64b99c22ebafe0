// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): the banner view; every load reports "no fill" to its listener.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.NoFill;

public class BannerAdView extends FrameLayout {

    private BannerAdEventListener listener;
    private BannerAdSize adSize;
    private String adUnitId;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Unlike the real SDK, which requests an ad, this stub always posts a no-fill error to the
     * listener on the main looper.
     */
    public void loadAd(AdRequest request) {
        NoFill.report(new NoFill.Target() {
            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
