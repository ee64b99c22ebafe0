// Stand-in for the old Google consent SDK (com.google.android.ads.consent:consent-library, not
// served): consent status.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
