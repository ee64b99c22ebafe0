// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): the one answer every load gets here: "no fill" (code 3), delivered on the main looper. Internal to the stand-in.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {

    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /**
     * Reports "no fill" to the load callback, asynchronously on the main looper.
     */
    public static void report(final AdLoadCallback<?> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(error());
            }
        });
    }

    /**
     * Reports "no fill" to an ad listener, asynchronously on the main looper.
     */
    public static void report(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(error());
            }
        });
    }
}
