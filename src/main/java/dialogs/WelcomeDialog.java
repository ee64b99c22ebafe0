package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ExecutorService;

import color.dev.com.whatsremoved.R;

import prefs.Preferences;

import ui2.UiHelper;

/**
 * A one-time welcome on the first visit to the main screen, telling how the app works.
 */
public class WelcomeDialog {

    private static final String KEY_SHOWN = "welcome_dialog_shown";

    /**
     * The check runs on the executor; the dialog, when due, on the UI thread while the screen is
     * alive.
     */
    public static void showIfNeeded(final Activity activity, ExecutorService executor) {
        executor.submit(() -> {
            final Preferences preferences = new Preferences(activity);
            if (preferences.getBoolean(KEY_SHOWN, false)) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (!UiHelper.isActivityAlive(activity)) {
                    return;
                }
                preferences.saveBoolean(KEY_SHOWN, true);
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.welcome_dialog_title)
                        .setMessage(R.string.welcome_dialog_message)
                        .setPositiveButton(R.string.aceptar, null)
                        .show();
            });
        });
    }
}
