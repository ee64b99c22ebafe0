package app.support;

import ads.control.AdsManager;

import events.EventParam;

/**
 * Start check of the app's licence state: whether this build is a supported copy and whether it
 * runs as a paid or a free build. The result is reported; what a screen may do is decided by
 * AdsManager.getAdsState from the purchases and the temporary premium.
 */
public class LicenseChecker {

    public static void checkLicense(final AdsManager adsManager) {
        try {
            boolean supported = adsManager.getLicence().isSupported();
            adsManager.getConfig().logEvent("support_valid_license", new EventParam("value", supported ? "ok" : "error"));
            // Premium wins over free mode, and "ads" is reported only when neither applies.
            adsManager.getConfig().logEvent("support_license_mode", new EventParam("value",
                    adsManager.getLicence().isPremium() ? "premium" : adsManager.getLicence().isFreeMode() ? "free" : "ads"));
        } catch (Throwable t) {
            // If the second event fails, the first one has already been logged. A failure here is
            // logged and not rethrown.
            adsManager.getConfig().logError(null, null, t);
        }
    }
}
