package app.support;

import ads.control.AdsManager;

import app.support2.SupportBase;

import logging.LogLevel;

/**
 * Start check of the app's own configuration: reports, as configuration errors, a configuration
 * under which the app can't run as meant (no configured package, no version, no source of
 * FEATURE_RUNNABLE besides purchases and temporary premium). It reports only; the screens are
 * gated by AdsManager.getAdsState and ActivityThemed.
 */
public class ConfigValidator {

    public static void checkConfiguration(final AdsManager adsManager) {
        try {
            SupportBase config = adsManager.getLicence();
            String packageName = config.getPackageName();
            // The checks are independent, so one configuration can report up to three errors.
            if (packageName == null || packageName.isEmpty()) {
                adsManager.getConfig().logError(LogLevel.CONFIGURATION, "configuration_no_package", null);
            }
            // A version code of zero or below counts as missing.
            if (config.getVersionCode() <= 0) {
                adsManager.getConfig().logError(LogLevel.CONFIGURATION, "configuration_no_version", null);
            }
            if (!config.hasRunnableFeature()) {
                adsManager.getConfig().logError(LogLevel.CONFIGURATION, "configuration_not_runnable", null);
            }
        } catch (Throwable t) {
            // An exception stops the remaining checks and is logged without the configuration
            // level.
            adsManager.getConfig().logError(null, null, t);
        }
    }
}
