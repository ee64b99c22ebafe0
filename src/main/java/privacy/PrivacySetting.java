package privacy;

import ads.control.AdsManager;

import consent.PrivacyConsentManager;

/**
 * The privacy switch of the middle privacy screen: the user's consent to analytics, kept by the
 * app's consent manager.
 */
public class PrivacySetting {

    private final AdsManager adsManager;

    public PrivacySetting(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public boolean isEnabled() {
        return PrivacyConsentManager.isAnalyticsEnabled();
    }

    public void setEnabled(boolean enabled) {
        // Without an ads manager the switch changes nothing, while isEnabled still reads the
        // consent manager.
        if (adsManager != null) {
            adsManager.getConsentManager().setAnalyticsEnabled(enabled);
        }
    }
}
