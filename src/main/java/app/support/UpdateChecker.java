package app.support;

import ads.control.AdsManager;

import es.renlarel.json.update.UpdateAlert;

import events.EventParam;

import prefs.PrefKeys;

/**
 * Start check of the stored update alert: reports whether this version is below the mandatory or
 * the recommended version. The dialog itself is shown on a screen by UpdateDialogHelper.
 */
public class UpdateChecker {

    public static void checkUpdates(final AdsManager adsManager) {
        try {
            // A null alert means none is stored, and nothing is logged then.
            UpdateAlert alert = adsManager.getConfig().get(PrefKeys.updateKey(), UpdateAlert.class);
            if (alert == null) {
                return;
            }
            int version = adsManager.getLicence().getVersionCode();
            String state = "current";
            // Mandatory is tested first, so a version below both reports "mandatory". With
            // mandatory 12 and recommended 15, version 10 gives "mandatory", 13 gives
            // "recommended" and 15 gives "current".
            if (alert.getMandatoryVersion() != null && version < alert.getMandatoryVersion()) {
                state = "mandatory";
            } else if (alert.getRecommendableVersion() != null && version < alert.getRecommendableVersion()) {
                state = "recommended";
            }
            adsManager.getConfig().logEvent("support_update", new EventParam("value", state));
        } catch (Throwable t) {
            // Any failure is logged here and never thrown to the caller.
            adsManager.getConfig().logError(null, null, t);
        }
    }
}
