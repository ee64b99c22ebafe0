/*
 * Checks off the UI thread whether file detection is switched on in SettingsStore while FileDirs
 * reports it is not configured. Only in that case does it post back to the UI thread to build a
 * cancellable alert, whose positive button opens the file-detection question screen. Throwables on
 * either thread are logged through the application's reporter and never reach the caller, so a
 * failure just means no dialog appears.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.prefs.SettingsStore;
import app.storage2.FileDirs;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.Activity_7_FileDetection_Question;

import es.torrivex.api.application.ApplicationBase;

import flow.DialogType;

import java.util.concurrent.ExecutorService;

import logging.LogLevel;

import ui2.UiHelper;

/**
 * Warns when file detection is switched on but can't work (the storage access was withdrawn or no
 * folder is watched), and offers to set it up again.
 */
public class FileDetectionDialogs {

    /**
     * The check runs on the executor; the dialog, if needed, on the UI thread while the screen is
     * alive.
     */
    public static void showDialogAsync(final Activity activity, ExecutorService executor) {
        // The Future returned by submit is discarded, so anything thrown inside run must be caught
        // there; otherwise the executor would keep it in the unread Future and it would vanish
        // silently.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The && short-circuits: FileDirs.isConfigured is only consulted when
                    // detection is on, and the dialog is wanted only when both hold, detection on
                    // and not configured.
                    if (SettingsStore.isDetectFiles(activity) && !FileDirs.isConfigured(activity)) {
                        // AlertDialog must be built and shown on the UI thread, hence the hop
                        // back; the screen may close before this post runs, which showDialog
                        // checks for.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(activity);
                            }
                        });
                    }
                } catch (Throwable t) {
                    // Covers failures of the settings or storage checks; the error is logged and
                    // no dialog is shown.
                    ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
                }
            }
        });
    }

    private static void showDialog(final Activity activity) {
        try {
            // The UI post can run after the activity has finished, and attaching a dialog window
            // to a dead activity fails, so the dialog is skipped.
            if (!UiHelper.isActivityAlive(activity)) {
                return;
            }
            // setCancelable(true) lets back or an outside tap dismiss it, and the negative button
            // has a null listener, so both only close the dialog without further action.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.file_detection_dialog_title)
                    .setMessage(R.string.file_detection_dialog_message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // DialogType.DIALOG is passed so the question screen opens in its
                            // dialog mode rather than as an onboarding step.
                            Activity_7_FileDetection_Question.launch(activity, DialogType.DIALOG);
                        }
                    })
                    .setNegativeButton(R.string.cancelar, null)
                    .create()
                    .show();
        } catch (Throwable t) {
            // Any failure while building or showing the dialog is logged, and the user simply sees
            // nothing.
            ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
        }
    }
}
