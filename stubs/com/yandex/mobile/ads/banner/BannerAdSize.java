// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): banner sizes.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {

    private final int width;

    private BannerAdSize(int width) {
        this.width = width;
    }

    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width);
    }
}
