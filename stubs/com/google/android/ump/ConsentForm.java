// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform, not
// served): a consent form. None is ever loaded here.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
