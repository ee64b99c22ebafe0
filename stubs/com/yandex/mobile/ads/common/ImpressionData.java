// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): impression data of a shown ad.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
