// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform, not
// served): entry point. Consent is not required here, so no form is ever
// available: loading one fails.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /**
     * No form is available (consent is not required), so the failure listener is called, on the
     * main looper.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       final OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                failureListener.onConsentFormLoadFailure(new FormError(FormError.ErrorCode.INTERNAL_ERROR,
                        "No available form can be built."));
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
