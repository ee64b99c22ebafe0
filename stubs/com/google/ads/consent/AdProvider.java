// Stand-in for the old Google consent SDK (com.google.android.ads.consent:consent-library, not
// served): an ad technology provider (none is listed here).
package com.google.ads.consent;

public class AdProvider {

    private String name;
    private String privacyPolicyUrlString;

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }
}
