/*
 * Asks whether received files should be saved and gets storage permission if they should. flowType
 * comes from the intent extra written by startFolderPerm; it is passed to the next screen and
 * decides where back returns: app selection, settings or the splash screen. Saving turns file
 * detection on, then either requests the two storage permissions or, if access already exists,
 * goes straight to folder selection. The permission result moves on only when it is granted.
 * Declining turns file detection off and opens the autostart screen.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import flow.DialogType;
import navigation.ActivityTarget;
import helpers.PermissionHelper;
import app.storage2.CacheDirs;
import app.prefs.SettingsStore;

public class Activity_6_FolderPerm extends OnBoardingWhatsActivity {

    private PermissionHelper permissionHelper;
    int attemptCount = 0;

    /**
     * INSTALLER is only the fallback until onCreate reads the real value from the intent.
     */
    private DialogType flowType = DialogType.INSTALLER;

    public static void startFolderPerm(Activity context, DialogType flowType) {
        Intent intent = new Intent(context, Activity_6_FolderPerm.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DialogType.EXTRA_DIALOG_TYPE, flowType.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(getActivity());
        setContentView(R.layout.activity_6_folderperm);

        // The tutorial container is shown only while storage access is missing.
        setViewVisible(R.id.container_tutorial, !CacheDirs.hasAccess(getThemeContext()));

        // Reads the name stored under EXTRA_DIALOG_TYPE by startFolderPerm.
        flowType = DialogType.fromIntent(getIntent());

        setClickListener(R.id.button_not_save_files, this::onDoNotSaveClicked);
        setClickListener(R.id.button_save_files, this::onSaveFilesClicked);
    }

    private void onDoNotSaveClicked(View v) {
        performHapticOnPress();
        SettingsStore.setDetectFiles(false, this);

        if (permissionHelper != null) {
            permissionHelper.cancel();
        }

        Activity_8_AutostartPermission.launchFromActivity(getActivity(), flowType);
    }

    private void onSaveFilesClicked(View v) {
        performHapticOnPress();
        attemptCount++;

        // The setting is stored before the permission outcome is known, so it stays true even if
        // the user then denies access.
        SettingsStore.setDetectFiles(true, this);

        //If we don't have permissions yet ask for them
        if (!CacheDirs.hasAccess(getActivity())) {
            // The answer arrives in onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    123);
        } else { //If we have them just proceed to folder selection
            proceedToFolderSelection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // With no default case, any other flow type makes back do nothing.
        switch (flowType) {
            case INSTALLER:
                Activity_5_AppSelection.start(getActivity(), flowType);
                finishWithSlide(false);
                break;
            case SETTINGS:
                ActivitySettings.start(getThemeContext());
                finish();
                break;
            case DIALOG:
                ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result, the write permission, is checked. A denial, or an empty result
        // array from an interrupted request, keeps the user here to try again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedToFolderSelection();
        }
    }

    /**
     * Shared by the already-granted path and the permission callback, so both leave this screen
     * the same way.
     */
    private void proceedToFolderSelection() {
        Activity_7_FolderSelection.launchFromActivity(getActivity(), flowType);
        finishWithSlide(true);
    }
}
