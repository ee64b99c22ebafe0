// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): a show error.
package com.yandex.mobile.ads.common;

public class AdError {

    private final String description;

    public AdError(String description) {
        // Unlike the real class, no getDescription() here.
        this.description = description;
    }
}
