/*
 * Reads the stored migration alert and picks its link, title, body and promo text in the device
 * language. Unless the alert may be closed and its link was already shown, it posts a task that
 * opens a MigrationDialog on the activity if that activity is still alive. The shown flag is keyed
 * by the link, so the same alert with a new link counts as new. Failures on the calling thread and
 * inside the posted task both go to logError instead of reaching the caller.
 */
package app.support;

import android.app.Activity;

import ads.control.AdsManager;

import app.dialog.MigrationDialog;

import es.renlarel.json.migration.JSONMigrationAlert;

import prefs.PrefKeys;

import threading.BackgroundExecutor;

import ui2.UiHelper;

/**
 * Shows the stored migration promotion (another app or version to move to, with its store link).
 * One that may be closed is shown once; one that may not is shown every time.
 */
public class PromoDisplay {

    public static void showPromos(final AdsManager adsManager, final Activity activity) {
        try {
            final JSONMigrationAlert alert = adsManager.getConfig().get(PrefKeys.migrationKey(), JSONMigrationAlert.class);
            if (alert == null) {
                return;
            }
            // The language is read once, so the link and the dialog texts all come from the same
            // language.
            final String language = RemoteMessages.language();
            final String url = alert.getUrl(language);
            // An alert with no link in this language is skipped, because the link is both the
            // store target and the shown key.
            if (url == null || url.isEmpty()) {
                return;
            }
            final boolean cancelable = alert.isCancelable();
            // Only a closable alert is held back after its first showing; a non-closable one is
            // posted on every call.
            if (cancelable && RemoteMessages.wasShown("migration", url)) {
                return;
            }
            BackgroundExecutor.execute(activity, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (UiHelper.isActivityAlive(activity)) {
                            MigrationDialog dialog = new MigrationDialog(alert.getTitle(language), alert.getBody(language),
                                    alert.getPromo(language), url, null, cancelable, activity);
                            dialog.show();
                            // The flag is set only after show returns, so a dialog that throws
                            // while being built or shown is tried again on the next call.
                            RemoteMessages.markShown("migration", url);
                        }
                    } catch (Throwable t) {
                        adsManager.getConfig().logError(null, null, t);
                    }
                }
            });
        } catch (Throwable t) {
            adsManager.getConfig().logError(null, null, t);
        }
    }
}
