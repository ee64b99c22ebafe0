package promo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ExecutorService;

import color.dev.com.whatsremoved.R;

import config.AppConfig;

import logging.AppLogger;

import prefs.Preferences;

import ui2.UiHelper;

/**
 * Shows, once, the promotion the remote configuration names ("promo_message", with an optional
 * "promo_url" to open); nothing without one.
 */
public class PromoChecker {

    private static final String KEY_SHOWN = "promo_shown";

    public static void check(final Activity activity, final AppConfig config, ExecutorService executor) {
        executor.submit(() -> {
            if (config == null) {
                return;
            }
            final String message = config.getString("promo_message");
            final String url = config.getString("promo_url");
            if (message.isEmpty()) {
                return;
            }
            final Preferences preferences = new Preferences(activity);
            // The message itself is stored, not a flag, so a different message in the remote
            // configuration is shown once again.
            if (message.equals(preferences.getString(KEY_SHOWN, ""))) {
                return;
            }
            activity.runOnUiThread(() -> {
                // The activity may have closed while the configuration was read on the executor.
                if (!UiHelper.isActivityAlive(activity)) {
                    return;
                }
                // Marked shown before the dialog opens, so dismissing or ignoring it still counts
                // as shown; commit puts it on disk.
                preferences.saveString(KEY_SHOWN, message);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setNegativeButton(R.string.cancelar, null);
                if (!url.isEmpty()) {
                    builder.setPositiveButton(R.string.aceptar, (dialog, which) -> {
                        // A malformed link or no app to open it only gets logged, and the dialog
                        // closes as usual.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Throwable t) {
                            AppLogger.logException(t);
                        }
                    });
                }
                builder.show();
            });
        });
    }
}
