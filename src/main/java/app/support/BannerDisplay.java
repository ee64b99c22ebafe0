package app.support;

import android.app.Activity;

import ads.control.AdsManager;

/**
 * Shows the update notice (UpdateDialogHelper) when the stored update alert asks for a newer
 * version than this one.
 */
public class BannerDisplay {

    public static void showBanners(final AdsManager adsManager, final Activity activity) {
        // Whether anything is shown is decided entirely in UpdateDialogHelper.
        UpdateDialogHelper.maybeShowUpdateDialog(adsManager, activity);
    }
}
