package app.support;

import ads.control.AdsManager;

import events.EventParam;

/**
 * Start check that the running package is the one the app is configured with. A mismatch is
 * reported here; each screen then refuses to run (ActivityThemed.onCreate).
 */
public class PackageNameChecker {

    public static void checkPackageName(final AdsManager adsManager) {
        try {
            String expected = adsManager.getLicence().getPackageName();
            String running = adsManager.getContext().getPackageName();
            // An unset expected name counts as a mismatch. The comparison is exact, case included.
            boolean valid = expected != null && expected.equals(running);
            adsManager.getConfig().logEvent("support_valid_package", new EventParam("value", valid ? "ok" : "error"));
        } catch (Throwable t) {
            adsManager.getConfig().logError(null, null, t);
        }
    }
}
