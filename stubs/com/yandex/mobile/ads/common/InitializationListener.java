// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): start-up completion listener.
package com.yandex.mobile.ads.common;

public interface InitializationListener {

    void onInitializationCompleted();
}
