// Stand-in for the old Google consent SDK (com.google.android.ads.consent:consent-library, not
// served): consent update listener.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
