/*
 * Onboarding step below API level 30 that asks for storage access through the runtime permission
 * flow. The yes button turns file detection on. When CacheDirs reports no access, it shows a
 * numbered guide notification that reopens this screen and requests access. The result arrives in
 * onRequestPermissionsResult, which clears the notification and moves to folder selection only on
 * a grant. When access already exists it moves on at once. The no button turns detection off,
 * reloads folders and opens the autostart step.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import app.prefs.SettingsStore;
import app.reload.ListenerBinder;
import app.storage2.CacheDirs;
import listeners.BackAction;
import flow.DialogType;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

public class Activity_6_FolderPerm_OldAPI extends OnBoardingWhatsActivity {

    int requestCount;
    boolean storageGranted = false;

    private DialogType launchMode = DialogType.INSTALLER;

    /**
     * Bound to the no button; like the yes path it gives haptic feedback, but it leaves this
     * activity open behind the autostart step.
     */
    private void onSkipClick(View v) {
        performHapticOnPress();
        SettingsStore.setDetectFiles(false, this);
        new ListenerBinder();
        ListenerBinder.reloadFolders(getApplicationContext());
        Activity_8_AutostartPermission.launchFromActivity(getActivity(),launchMode);
    }

    private void onAllowClick(View v) {
        performHapticOnPress();
        requestCount++;
        SettingsStore.setDetectFiles(true, this);
        boolean granted= CacheDirs.hasAccess(getActivity());
        if (!granted) {
            // The built text is "2 - " + first string + blank line + indented second string +
            // blank line + "3 - " + third string.
            String displayMsg = getResources().getString(R.string.onbPermissionV_a) + "\n\n    " + getResources().getString(R.string.onbPermission_a);
            displayMsg = "2 - " + displayMsg + "\n\n3 - " + getResources().getString(R.string.onbPermissionD_b);
            showNotification(displayMsg,new Intent(getActivity(), Activity_6_FolderPerm_OldAPI.class));
            CacheDirs.requestAccess(getActivity());
        }
        else {
            proceedToFolderSelection();
        }
    }


    public static void launchFromActivity(Activity c, DialogType launchSource) {
        // Levels 30 and above are redirected to the new-API screen, so this class is only started
        // below 30.
        if (Build.VERSION.SDK_INT >=30) {
            Activity_6_FolderPerm_NewAPI.launchFromActivity(c,launchSource);
            return;
        }
        Intent i = new Intent(c, Activity_6_FolderPerm_OldAPI.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(DialogType.EXTRA_DIALOG_TYPE,launchSource.getName());
        c.startActivity(i);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The guide notification is cleared whether or not access was granted.
        cancelNotification();
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedToFolderSelection();
        }
    }
    /**
     * The folder step's launcher rechecks access and sends the user to the file detection question
     * if it is missing; this step then finishes with a forward slide.
     */
    private void proceedToFolderSelection() {
        Activity_7_FolderSelection.launchFromActivity(getActivity(), launchMode);
        finishWithSlide(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding6_old);
        boolean granted= CacheDirs.hasAccess(getThemeContext());
        setViewVisible(R.id.focusPulseOverlay,!granted);
        final Intent launchIntent = getIntent();
        launchMode = DialogType.fromIntent(launchIntent);

        setClickListener(R.id.permissionNoBtn,this::onSkipClick);
        setClickListener(R.id.permissionYesBtn,this::onAllowClick);

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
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
        // Clears the guide whenever the screen returns, including after the permission dialog
        // closes.
        cancelNotification();
    }

    public void onReload() {

    }
}
