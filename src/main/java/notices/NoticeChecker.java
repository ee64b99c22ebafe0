/*
 * Each method reads a text from the remote configuration on the given executor and compares it
 * with the last text stored under its own preferences key. When the text differs, it hops to the
 * UI thread, stores the text and shows it. A changed text in the configuration is therefore shown
 * again, once.
 */
package notices;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ExecutorService;

import analytics.AnalyticsLogger;

import color.dev.com.whatsremoved.R;

import config.AppConfig;

import events.EventParam;

import prefs.Preferences;

import ui2.UiHelper;

/**
 * Notices the remote configuration sends to the users: a notice ("notice_text") shown once in a
 * dialog, and a short message ("message_text") shown once as a toast. Nothing without them.
 */
public class NoticeChecker {

    private static final String KEY_NOTICE = "notice_shown";
    private static final String KEY_MESSAGE = "message_shown";

    /**
     * A null config counts as an empty text, so nothing is shown; the reads run on the executor,
     * and only the dialog goes to the UI thread.
     */
    public static void checkNotices(final AppConfig config, final AnalyticsLogger tracker, final Activity activity, ExecutorService executor) {
        executor.submit(() -> {
            final String text = config == null ? "" : config.getString("notice_text");
            if (text.isEmpty()) {
                return;
            }
            final Preferences preferences = new Preferences(activity);
            // Equality with the stored text is the only guard: if "A" was shown and the config now
            // sends "B", "B" shows once; sending "A" again afterwards shows it again.
            if (text.equals(preferences.getString(KEY_NOTICE, ""))) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (!UiHelper.isActivityAlive(activity)) {
                    return;
                }
                // Stored only after the activity is known to be alive, so a notice dropped because
                // the screen was gone is tried again on a later call.
                preferences.saveString(KEY_NOTICE, text);
                if (tracker != null) {
                    tracker.logEvent("notice_shown", new EventParam("value", 1));
                }
                new AlertDialog.Builder(activity)
                        .setMessage(text)
                        .setPositiveButton(R.string.aceptar, null)
                        .show();
            });
        });
    }

    public static void checkMessages(final AppConfig config, final Activity activity, ExecutorService executor) {
        executor.submit(() -> {
            final String text = config == null ? "" : config.getString("message_text");
            if (text.isEmpty()) {
                return;
            }
            final Preferences preferences = new Preferences(activity);
            if (text.equals(preferences.getString(KEY_MESSAGE, ""))) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (!UiHelper.isActivityAlive(activity)) {
                    return;
                }
                preferences.saveString(KEY_MESSAGE, text);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            });
        });
    }
}
