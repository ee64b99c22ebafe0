/*
 * Permission step reached from migration when file detection is on but all-files access is
 * missing. The grant button turns detection on, posts an install notification listing the
 * remaining steps and opens the system access request. onResume then dismisses that notification
 * and, once access is granted, moves on to folder selection. The continue button skips straight to
 * folder selection. attemptCount links the two paths: onResume only auto-advances after at least
 * one grant tap.
 */
package color.dev.com.whatsremoved.ui.migration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.prefs.SettingsStore;
import app.storage2.AllFilesAccess;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.onboarding.Activity_9_FolderSelection;

import flow.DialogType;

import listeners.ClickListener;

public class Activity_6_FolderPerm_NewAPI_Migration extends ActivityNormal {

    /**
     * Counts grant taps; zero means onResume never auto-advances.
     */
    int attemptCount = 0;

    @Override
    public void goBackToPrevious() {

    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, Activity_6_FolderPerm_NewAPI_Migration.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "Activity_6_FolderPerm_NewAPI_Migration";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3_perm_folder);
        getUiHelper().setClickListener(R.id.btn_permission_continue, new ClickListener() {
            @Override
            public void onClick(View v) {
                openFolderSelection();
            }
        });
        getUiHelper().setClickListener(R.id.btn_permission_grant, this::onPermissionClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the notification is
        // cleared whether or not access was granted.
        dismissNotification();
        if( attemptCount > 0 ) {
            if( AllFilesAccess.hasAccess(getActivity()) ){
                openFolderSelection();
            }
        }
    }

    /**
     * Finishes after launching so this screen is not left behind folder selection.
     */
    private void openFolderSelection() {
        Activity_9_FolderSelection.launch(getActivity(), DialogType.DIALOG);
        finish();
    }

    private void onPermissionClick(View v) {
        attemptCount++;

        // Detection is saved as on before the access check, so it stays on even if the user never
        // grants access.
        SettingsStore.setDetectFiles(true, this);

        if( !AllFilesAccess.hasAccess(getActivity()) ) {
            // The message joins steps 2 and 3 with a blank line between them: "2 - " plus the
            // step-2 text, two newlines, then "3 - " plus the step-3 text.
            showInstallNotification("2 - " + getResources().getString(R.string.step_2_enable_permissions) + "\n\n3 - " + getResources().getString(R.string.step_3_return_to_app), new Intent(getActivity(), Activity_6_FolderPerm_NewAPI_Migration.class));
            AllFilesAccess.requestAccess(getActivity());
        }else {
            openFolderSelection();
        }
    }
}
