/*
 * Runs a DataMigration as soon as the screen is created and mirrors its progress in a progress
 * bar. When the migration finishes or fails, it waits five seconds, opens either folder selection
 * or the secure splash screen, and then closes itself. The deleteOnFinish flag goes from
 * startMigration into an intent extra, and onCreate passes it to the DataMigration constructor.
 * Back presses are swallowed, so the user cannot leave while the run is in progress.
 */
package color.dev.com.whatsremoved.ui.migration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.Activity_7_FolderSelection;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import flow.DialogType;
import navigation.ActivityTarget;
import app.storage2.CacheDirs;
import app.prefs.SettingsStore;

import migration.DataMigration;

/**
 * Shows the progress of a DataMigration and, once it ends, routes to folder selection or the
 * splash screen.
 */
public class ActivityMigration extends OnBoardingWhatsActivity {

    private boolean deleteOnFinish = false;
    private ProgressBar progressBar;

    public static void startMigration(boolean deleteOnFinish, Activity context) {
        Intent intent = new Intent(context, ActivityMigration.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This key must match the one read in onCreate, or the flag silently arrives as false.
        intent.putExtra("DeleteOnFinish", deleteOnFinish);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);

        // Reads the flag under the same "DeleteOnFinish" key that startMigration writes.
        deleteOnFinish = getArguments().getBoolean("DeleteOnFinish");
        progressBar = findViewById(R.id.bar);

        new DataMigration(getActivity(), deleteOnFinish, new DataMigration.Callback() {
            @Override
            public void onFinished() {
                // Waits 5000 ms, five seconds, after the migration ends before navigating, so the
                // finished bar stays visible for a moment.
                postDelayed2(5000L, new Runnable() {
                    @Override
                    public void run() {
                        //If storage permission is granted and file saving is enabled, ask for the folder
                        if (CacheDirs.hasAccess(getActivity()) && SettingsStore.isDetectFiles(getActivity())) {
                            Activity_7_FolderSelection.launchFromActivity(getActivity(), DialogType.DIALOG);
                        } else {
                            ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
                        }
                        // The next screen is launched first and then this one is finished, so the
                        // migration screen does not stay behind it.
                        finish();
                    }
                });

            }

            /**
             * Files that could not be moved stay where they were; the screen goes on as after a
             * finished run.
             */
            @Override
            public void onFailed() {
                onFinished();
            }

            @Override
            public void onProgress(final int progress) {
                // The callback may run on another thread, and the bar must only be changed on the
                // UI thread, so the update is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }
        });
    }

    /**
     * Empty on purpose: back does nothing while the migration runs.
     */
    @Override
    public void onBackPressed() {
    }
}
