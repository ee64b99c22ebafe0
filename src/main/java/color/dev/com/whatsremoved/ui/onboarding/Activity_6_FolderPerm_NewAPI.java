/*
 * Onboarding step for devices at API level 30 or higher that asks for all-files access before
 * folder selection. The yes button turns file detection on. If access is missing, it restarts the
 * permission poller, shows a numbered guide notification that leads back here, and opens the
 * system access request. If access is already there, it moves straight on. The poller, onResume
 * and the yes path all end in proceedToFolderSelection. The no button turns detection off, reloads
 * folders and opens the autostart step. Every route depends on the launch mode read from the
 * intent in onCreate.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import timing.RetryTimer;
import app.prefs.SettingsStore;
import app.reload.ListenerBinder;
import app.storage2.AllFilesAccess;
import listeners.BackAction;
import flow.DialogType;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

public class Activity_6_FolderPerm_NewAPI extends OnBoardingWhatsActivity {

    /**
     * Counts taps on the yes button; onResume only auto-advances once this is above zero, so a
     * first open with access already granted still waits for a tap.
     */
    int requestCount;

    /**
     * Stays INSTALLER until onCreate replaces it with the mode carried in the launch intent; it
     * decides where back and the forward steps go.
     */
    private DialogType launchMode = DialogType.INSTALLER;

    /**
     * Bound to the no button: stores detection as off and reloads folders through ListenerBinder
     * before opening the autostart step; this activity is not finished here.
     */
    private void onGrantClick(View v) {
        SettingsStore.setDetectFiles(false, this);
        new ListenerBinder();
        ListenerBinder.reloadFolders(getApplicationContext());
        Activity_8_AutostartPermission.launchFromActivity(getActivity(), launchMode);
    }

    private void onRetryClick(View v) {
        requestCount++;
        SettingsStore.setDetectFiles(true, this);
        boolean granted= AllFilesAccess.hasAccess(getActivity());
        if (!granted) {
            String displayMsg = getResources().getString(R.string.onbPermissionVc_a);
            // The result is "2 - " + first text + blank line + "3 - " + second text.
            displayMsg = "2 - " + displayMsg + "\n\n3 - " + getResources().getString(R.string.onbPermissionD_b);
            RetryTimer task=permissionPoller;
            // Restarted just before the access request is opened, so the grant can be noticed
            // while the user is on the system screen.
            if(task!=null) task.restart();
            // The notification's intent targets this same class, so tapping it brings the user
            // back to this step.
            showNotification(displayMsg,new Intent(getActivity(), Activity_6_FolderPerm_NewAPI.class));
            AllFilesAccess.requestAccess(getActivity());
        }
        else {
            proceedToFolderSelection();
        }
    }

    public static void launchFromActivity(Activity c, DialogType launchSource) {
        // API level 30 and above use this screen; lower levels are forwarded to the old-API
        // variant, whose own launcher forwards 30 and above back here.
        if (Build.VERSION.SDK_INT >=30) {
            Intent i = new Intent(c, Activity_6_FolderPerm_NewAPI.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(DialogType.EXTRA_DIALOG_TYPE,launchSource.getName());
            c.startActivity(i);
        } else {
            Activity_6_FolderPerm_OldAPI.launchFromActivity(c,launchSource);
        }
    }

    /**
     * Checks access on each tick and returns true while it is still missing. On a grant it moves
     * to folder selection and returns false. It also returns false, after printing the error, when
     * the check throws.
     */
    private final RetryTimer permissionPoller = new RetryTimer(500L) {
        @Override
        public boolean onTick() {
            try {
                final boolean granted = AllFilesAccess.hasAccess(getThemeContext());
                if (granted) {
                    proceedToFolderSelection();
                    return false;
                }
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
    };
    /**
     * Hides the guide first so it does not stay over the next screen; finishWithSlide(true) removes
     * this step from the flow.
     */
    private void proceedToFolderSelection() {
        cancelNotification();
        Activity_7_FolderSelection.launchFromActivity(getActivity(), launchMode);
        finishWithSlide(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding6);
        boolean granted= AllFilesAccess.hasAccess(getThemeContext());
        // The overlay is shown only while access is missing.
        setViewVisible(R.id.focusPulseOverlay,!granted);
        final Intent launchIntent = getIntent();
        launchMode = DialogType.fromIntent(launchIntent);

        setClickListener(R.id.permissionNoBtn,this::onGrantClick);
        setClickListener(R.id.permissionYesBtn,this::onRetryClick);

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                // INSTALLER steps back to app selection with a reverse slide; SETTINGS and DIALOG
                // return to settings or the splash screen.
                switch (launchMode) {
                    case SETTINGS:
                        ActivitySettings.start(getThemeContext());
                        finish();
                        break;
                    case INSTALLER:
                        Activity_5_AppSelection.start(getActivity(), launchMode);
                        finishWithSlide(false);
                        break;
                    case DIALOG:
                        Splash.startSplash(1, getActivity());
                        finish();
                        break;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume polling for the permission grant
        RetryTimer task=permissionPoller;
        // Resumes the poller on every return, including from the system access screen, before the
        // finishing check below.
        if(task!=null) task.resume();

        if (isFinishing())
            return;

        // Catches the return from the access screen after a request; with requestCount at 0
        // nothing happens even when access exists.
        if(requestCount>0&& AllFilesAccess.hasAccess(getActivity())){
            proceedToFolderSelection();
        }
    }
    public void onReload() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RetryTimer task=permissionPoller;
        if(task!=null) task.stop(); // stop the polling
    }
}
