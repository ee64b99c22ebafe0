// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): SDK start-up; it reports itself initialised.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    private static boolean userConsent;
    private static boolean debugErrorIndicator;
    private static boolean logging;

    private MobileAds() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void enableDebugErrorIndicator(boolean enabled) {
        debugErrorIndicator = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    /**
     * Completes at once, on the main looper.
     */
    public static void initialize(Context context, final InitializationListener listener) {
        if (listener == null) {
            return;
        }
        // Ignores context; the real SDK does start-up work before reporting completion.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationCompleted();
            }
        });
    }
}
