/*
 * Shows one-button message dialogs on an activity, through several entry points (raw text, a
 * string resource, a fixed pair of strings) that all lead to showInfo. The permission dialog alone
 * adds a second button, and only its positive answer starts the runtime request for storage read
 * and write. Every dialog is skipped for a null or finishing activity. Any exception while
 * building or showing one is swallowed, so callers never see a failure, only a dialog that does
 * not appear.
 */
package color.dev.com.whatsremoved.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import color.dev.com.whatsremoved.R;

/**
 * Information dialogs of the older screens. Each one closes with its button; none is shown on a
 * finishing activity.
 */
public class HelpDialogs {

    public static void showInfo(String text, Activity activity) {
        // A finishing activity's window is about to be torn down, so showing a dialog on it is
        // pointless and can fail; such calls return silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Anything thrown by the builder or by show() is ignored, so the call simply has no
        // visible effect.
        try {
            // A null listener on the positive button means the button only dismisses the dialog.
            new AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setPositiveButton(R.string.aceptar, null)
                    .show();
        } catch (Exception ignored) {
        }
    }

    public static void show(String text, Activity activity) {
        showInfo(text, activity);
    }

    public static void showMessage(int textRes, Activity activity) {
        // The activity is needed to resolve the resource, so a null one ends the call here; the
        // finishing check is left to showInfo.
        if (activity != null) {
            showInfo(activity.getString(textRes), activity);
        }
    }

    /**
     * For a message read from a notification that listed several: its files may not have been
     * kept.
     */
    public static void showListDetectedDialog(Activity activity) {
        if (activity != null) {
            // The two strings become one message with a blank line between them.
            showInfo(activity.getString(R.string.si_el_mensaje_contenia_archivos) + "\n\n"
                    + activity.getString(R.string.recuerda_que_no_funciona), activity);
        }
    }

    /**
     * Explains that files need the storage permission and asks for it.
     */
    public static void showPermissionDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.old_storage_permission_needed)
                    .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storage is requested only from this button; Cancel has a null
                            // listener and just closes the dialog without asking.
                            requestStoragePermission(activity);
                        }
                    })
                    .setNegativeButton(R.string.cancelar, null)
                    .show();
        } catch (Exception ignored) {
        }
    }

    static void requestStoragePermission(Activity activity) {
        // Both storage permissions are requested together under request code 1, and the answer
        // comes back to the activity's onRequestPermissionsResult with that code.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
