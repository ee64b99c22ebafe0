// Stand-in for the old Google consent SDK (com.google.android.ads.consent:consent-library, not
// served): the consent state. An update reports that consent is not needed
// (status UNKNOWN, as the SDK leaves it outside the EEA); no ad provider is listed.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /**
     * Answers on the main looper.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // Publisher ids are ignored and the failure callback is never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
            }
        });
    }

    public List<AdProvider> getAdProviders() {
        return new ArrayList<>();
    }
}
