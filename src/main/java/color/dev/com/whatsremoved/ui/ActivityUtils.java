/*
 * Static helpers that close the soft keyboard and play a haptic tick. Each one swallows its
 * exceptions, so a call from a screen in any state returns quietly. clickFeedback and
 * onButtonPressed only forward to playClickFeedback.
 */
package color.dev.com.whatsremoved.ui;

import android.app.Activity;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.prefs.SettingsStore;
import prefs.Preferences;

/**
 * Small helpers of the older screens: closing the keyboard and the tap feedback of their buttons.
 */
public class ActivityUtils {

    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            // With no focused view, the decor view's window token is used instead, which still
            // names this window to the input method manager.
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            // A null service is possible from getSystemService, so the hide call is skipped in
            // that case.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A short haptic tick on the screen, when the user keeps haptic feedback on.
     */
    public static void playClickFeedback(Context context) {
        try {
            Preferences.init(context);
            // Only an Activity has a window to play feedback from, so a plain Context gets none.
            // FLAG_IGNORE_VIEW_SETTING plays the tick even when the view's own haptic flag is off,
            // so the app's setting alone decides.
            if (context instanceof Activity && SettingsStore.isHapticFeedback(context)) {
                ((Activity) context).getWindow().getDecorView()
                        .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
        } catch (Exception ignored) {
        }
    }

    public static void clickFeedback(Context context) {
        playClickFeedback(context);
    }

    public static void onButtonPressed(Context context) {
        playClickFeedback(context);
    }
}
