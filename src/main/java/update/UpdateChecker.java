/*
 * Checks off the UI thread whether the remote configuration reports a newer version code than the
 * running one. If it does, the code hops to the UI thread and shows a dialog whose accept button
 * opens the app's store page.
 */
package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ExecutorService;

import color.dev.com.whatsremoved.R;

import config.AppConfig;

import logging.AppLogger;

import ui2.UiHelper;

/**
 * Offers the store page when the remote configuration names a newer version code
 * ("latest_version_code") than the running one.
 */
public class UpdateChecker {

    public static void check(final AppConfig config, final int versionCode, final Activity activity, ExecutorService executor) {
        executor.submit(() -> {
            // A null config, or a latest code not above the running one, ends the task silently.
            // For example 42 against a running 41 shows the dialog, while 41 against 41 does not.
            if (config == null || config.getInt("latest_version_code") <= versionCode) {
                return;
            }
            activity.runOnUiThread(() -> {
                // The activity may have finished while the task ran, and the dialog needs a live
                // window to show.
                if (!UiHelper.isActivityAlive(activity)) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.update_dialog_title)
                        .setMessage(R.string.update_dialog_message)
                        .setPositiveButton(R.string.aceptar, (dialog, which) -> openStore(activity))
                        .setNegativeButton(R.string.cancelar, null)
                        .show();
            });
        });
    }

    private static void openStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Throwable t) {
            // startActivity throws when nothing handles the market: scheme; the error is logged
            // and the tap then does nothing.
            AppLogger.logException(t);
        }
    }
}
