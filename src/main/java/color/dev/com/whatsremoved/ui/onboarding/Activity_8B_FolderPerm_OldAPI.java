/*
 * Handles storage access below Android R. Tapping grant turns file detection on; without access it
 * posts a notification listing the steps and asks for access through CacheDirs, and with access it
 * moves straight on. A granted runtime-permission result also moves on to folder selection. launch
 * sends R and newer to the new-API screen and skips this one when storage access is already held.
 * The step notification is dismissed on every resume and every permission result.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.prefs.SettingsStore;
import app.storage2.CacheDirs;
import app.storage2.FileDirs;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import listeners.ClickListener;

import flow.DialogType;

public class Activity_8B_FolderPerm_OldAPI extends ActivityNormal {

    int tapCount = 0;
    private DialogType dialogType = DialogType.INSTALLER;

    private void proceed() {
        Activity_9_FolderSelection.launch(getActivity(), dialogType);
        setUiState(true);
    }

    /**
     * Access is tested with CacheDirs here, while launch and onCreate test it with FileDirs.
     */
    private void onGrantClicked(View view) {
        tapCount+=1;
        SettingsStore.setDetectFiles(true, this);
        if (!CacheDirs.hasAccess(getActivity())) {
                // The notification lists the legacy folder title, the joining string and the
                // full-permission title, numbered 2 and 3, and points back at this activity.
                showInstallNotification("2 - " + getResources().getString(R.string.storage_folder_permission_title_legacy) + "\n\n    " + getResources().getString(R.string.storage_and_title) + "\n\n3 - " + getResources().getString(R.string.storage_full_permission_title), new Intent(getActivity(), Activity_8B_FolderPerm_OldAPI.class));
                CacheDirs.requestAccess(getActivity());
        } else {
            proceed();
        }
    }

    /**
     * Mirror of Activity_8A's launch: each class hands the other versions to its counterpart, so
     * either entry point reaches the right screen.
     */
    public static void launch(Activity activity, DialogType permRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Activity_8A_FolderPerm_NewAPI.launch(activity, permRequest);
        } else {
            if (FileDirs.hasStorageAccess(activity)) {
                Activity_9_FolderSelection.launch(activity, permRequest);
            } else {
                Intent myIntent = new Intent(activity, Activity_8B_FolderPerm_OldAPI.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra(DialogType.EXTRA_TYPE, permRequest.getKey());
                activity.startActivity(myIntent);
            }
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
        return "Activity_8B_FolderPerm_OldAPI";
    }

    @Override
    public Integer[] getClickableViewIds() {
        return new Integer[]{R.id.action_back};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_8b_rebuilder_permission);
        // The environment view is shown only while storage access is missing.
        getUiHelper().setVisible(R.id.environment, !FileDirs.hasStorageAccess(getActivity()));
        dialogType = DialogType.fromIntent(getIntent());
        getUiHelper().setClickListener(R.id.action_accept, new ClickListener() {
            @Override
            public void onClick(View v) {
                onGrantClicked(v);
            }
        });
    }


    /**
     * Only the first result is checked; an empty array, as from a cancelled request, or a denial
     * leaves the user here to tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The notification is cleared whatever the outcome.
        dismissNotification();

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the step notification whenever the screen comes back, for example after the
        // permission dialog closes.
        dismissNotification();
    }
}
