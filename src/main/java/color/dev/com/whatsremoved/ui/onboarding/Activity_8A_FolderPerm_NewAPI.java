/*
 * Requests all-files storage access on Android R and newer and moves on to folder selection once
 * it is granted. Tapping grant turns file detection on, posts a notification listing the steps,
 * opens the system request and starts a retry timer that polls for access while the user is away.
 * onResume also checks, but only after at least one tap. proceed clears the notification and opens
 * folder selection. launch sends older versions to the legacy screen and skips this screen when
 * access is already held.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import timing.RetryTimer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.storage2.AllFilesAccess;
import app.prefs.SettingsStore;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import listeners.ClickListener;
import logging.LogLevel;

import flow.DialogType;

public class Activity_8A_FolderPerm_NewAPI extends ActivityNormal {

    /**
     * Counts grant taps; onResume proceeds only when it is above zero, so opening the screen alone
     * never moves on from onResume.
     */
    int tapCount = 0;
    private DialogType dialogType = DialogType.INSTALLER;
    /**
     * Built with 500L. onTick returns false once access is found and proceed has run, or after an
     * error is logged, and true while access is still missing.
     */
    private final RetryTimer retryTimer = new RetryTimer(500L) {
        @Override
        public boolean onTick() {
            try {
                if (AllFilesAccess.hasAccess(getActivity())) {
                    proceed();
                    return false;
                }
                return true;
            } catch (Throwable e) {
                getLogger().log(LogLevel.ERROR, null, e);
                return false;
            }
        }

    };

    /**
     * R and newer: open folder selection when access is held, otherwise this screen. Older
     * versions: delegate to the legacy screen.
     */
    public static void launch(Activity activity, DialogType permRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (AllFilesAccess.hasAccess(activity)) {
                Activity_9_FolderSelection.launch(activity, permRequest);
            } else {
                Intent myIntent = new Intent(activity, Activity_8A_FolderPerm_NewAPI.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra(DialogType.EXTRA_TYPE, permRequest.getKey());
                activity.startActivity(myIntent);
            }
        } else {
            Activity_8B_FolderPerm_OldAPI.launch(activity, permRequest);
        }
    }

    /**
     * Dismisses the notification posted by onGrantClicked before moving on.
     */
    private void proceed() {
        dismissNotification();
        Activity_9_FolderSelection.launch(getActivity(), dialogType);
        setUiState(true);
    }

    private void onGrantClicked(View view) {
        tapCount+=1;
        // File detection is switched on at every tap, before access is known.
        SettingsStore.setDetectFiles(true, this);
        if (!AllFilesAccess.hasAccess(getActivity())) {
            String notificationTitle1 = getResources().getString(R.string.storage_folder_permission_title);
            String notificationTitle2 = getResources().getString(R.string.storage_full_permission_title);
            if(retryTimer!=null) {
                retryTimer.start();
            }
            // The notification numbers the two permission titles "2 - " and "3 - " and points back
            // at this activity.
            showInstallNotification("2 - " + notificationTitle1 + "\n\n" + "3 - " + notificationTitle2, new Intent(getActivity(), Activity_8A_FolderPerm_NewAPI.class));
            AllFilesAccess.requestAccess(getActivity());
        } else {
            proceed();
        }
    }

    @Override
    public void goBackToPrevious() {
        switch (dialogType) {
            case INSTALLER:
            case SETTINGS:
            case DIALOG:
                Activity_7_FileDetection_Question.launch(getActivity(), dialogType);
                setUiState(false);
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "Activity_8A_FolderPerm_NewAPI";
    }

    @Override
    public Integer[] getClickableViewIds() {
        return new Integer[]{R.id.action_back};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_8a_rebuilder_permission);
        // The environment view is shown only while access is still missing.
        getUiHelper().setVisible(R.id.environment, !AllFilesAccess.hasAccess(getActivity()));
        dialogType = DialogType.fromIntent(getIntent());
        getUiHelper().setClickListener(R.id.action_accept, new ClickListener() {
            @Override
            public void onClick(View v) {
                onGrantClicked(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends polling together with the screen.
        if(retryTimer!=null) {
            retryTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(retryTimer!=null) {
            retryTimer.resume();
        }
        // Covers a return from the system settings: moves on when the user has tapped grant at
        // least once and access is now present, while isFinishing keeps a screen that is already
        // closing from proceeding.
        if (!isFinishing() && tapCount > 0 && AllFilesAccess.hasAccess(getActivity())) {
            proceed();
        }
    }
}
