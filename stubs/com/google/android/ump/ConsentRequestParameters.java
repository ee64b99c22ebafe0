// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform, not
// served): the parameters of a consent update.
package com.google.android.ump;

/**
 * Stores debug settings and the under-age tag unread, so unlike the SDK they never change the
 * consent result.
 */
public class ConsentRequestParameters {

    private final ConsentDebugSettings debugSettings;
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings, boolean tagForUnderAgeOfConsent) {
        this.debugSettings = debugSettings;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private ConsentDebugSettings debugSettings;
        private boolean tagForUnderAgeOfConsent;

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings, tagForUnderAgeOfConsent);
        }
    }
}
