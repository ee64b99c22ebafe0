// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): a banner ad request.
package com.yandex.mobile.ads.common;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
