// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): the one answer every load gets here: "no fill" (code 4),
// delivered on the main looper. Internal to the stand-in.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {

    private NoFill() {
    }

    public interface Target {
        void onAdFailedToLoad(AdRequestError error);
    }

    public static void report(final Target target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdFailedToLoad(new AdRequestError(AdRequestError.ERROR_CODE_NO_FILL, "Ad request completed successfully, but there are no ads available."));
            }
        });
    }
}
