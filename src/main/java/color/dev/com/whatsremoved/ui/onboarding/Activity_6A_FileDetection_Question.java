/*
 * Onboarding step that asks whether to detect files, opened only once storage access is held.
 * start checks all-files access on API 30+ and CacheDirs access below it, and otherwise sends the
 * user to the folder-permission screen. Denying saves the setting as off, reloads listener
 * preferences and opens the autostart step; accepting saves it as on and opens folder selection.
 * attempts counts accepts so that onResume can forward to folder selection once access is
 * confirmed.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import app.prefs.SettingsStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import app.storage2.CacheDirs;
import app.storage2.AllFilesAccess;
import app.reload.ListenerBinder;
import listeners.BackAction;
import flow.DialogType;

public class Activity_6A_FileDetection_Question extends OnBoardingWhatsActivity {
    int attempts = 0;
    private DialogType source = DialogType.INSTALLER;

    public void onReady() {

    }


    private void onDenyClick(View view) {
        // Listener preferences are reloaded right after the change so the off setting takes
        // effect; this screen stays open under the autostart step.
        SettingsStore.setDetectFiles(false, this);
        // User chose not to use file detection
        new ListenerBinder();
        ListenerBinder.reloadPreferences(getApplicationContext());
        Activity_8_AutostartPermission.launchFromActivity(getActivity(), source);
    }

    private void onAcceptClick(View view) {
        // Counted so onResume knows the user has accepted at least once.
        attempts += 1;
        SettingsStore.setDetectFiles(true, this); // User chose to enable file detection
        proceedToFolderSelection();
    }

    /**
     * Opens this screen if storage access is available, otherwise the folder permission screen
     */
    public static void start(Activity source, DialogType launchSource) {
        // The access test depends on the version: API 30+ needs all-files access, earlier versions
        // the CacheDirs check.
        if ((android.os.Build.VERSION.SDK_INT >= 30 && AllFilesAccess.hasAccess(source)) || (android.os.Build.VERSION.SDK_INT < 30 && CacheDirs.hasAccess(source))) {
            Intent i = new Intent(source, Activity_6A_FileDetection_Question.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(DialogType.EXTRA_DIALOG_TYPE, launchSource.getName());
            source.startActivity(i);
        } else {
            Activity_6_FolderPerm_NewAPI.launchFromActivity(source, launchSource);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_onboarding_ask_for_file_detection);
        source = DialogType.fromIntent(getIntent());

        // Init UI
        setClickListener(
                R.id.btnDeny
                , view -> onDenyClick(view));

        setClickListener(
                R.id.btnAccept
                , view -> onAcceptClick(view));

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                boolean finish = false;
                // In the installer flow, back returns to the all-messages step; other sources
                // reopen their origin and then finish.
                switch (source) {
                    case INSTALLER: {
                        Activity_7b_AllMessages.launchFromActivity(getActivity(), source);
                        finishWithSlide(false);
                        break;
                    }

                    case SETTINGS: {
                        finish = true;
                        ActivitySettings.start(getThemeContext());
                        break;
                    }

                    case DIALOG: {
                        finish = true;
                        Splash.startSplash(1, getActivity());
                        break;
                    }
                }

                if (finish) {
                    finish();
                }
            }
        });
    }

    /**
     * Opens the folder selection page
     */
    private void proceedToFolderSelection() {

        Activity_7_FolderSelection.launchFromActivity(getActivity(), source);
        finishWithSlide(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any posted onboarding notification each time this screen resumes.
        cancelNotification();

        // Only after an accept: if all-files access is now held, folder selection is opened again.
        if (attempts > 0) {
            if (AllFilesAccess.hasAccess(getActivity())) {
                proceedToFolderSelection();
            }
        }

    }
}
