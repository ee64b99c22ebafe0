package color.dev.com.whatsremoved.ui.onboarding;

import tasks.RepeatingTask;
import analytics.AnalyticsHelper;
import background.BackgroundSetup;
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
     * Counts retry taps; onResume moves on automatically only after at least one request was made.
     */
    int requestCount;

    private DialogType launchMode = DialogType.INSTALLER;

    private void onGrantClick(View v) {
        AnalyticsHelper.setSessionFlag(false, this);
        new BackgroundSetup();
        BackgroundSetup.setup(getApplicationContext());
        Activity_8_AutostartPermission.launchFromActivity(getActivity(), launchMode);
    }

    private void onRetryClick(View v) {
        requestCount++;
        AnalyticsHelper.setSessionFlag(true, this);
        boolean granted= AllFilesAccess.hasAccess(getActivity());
        if (!granted) {
            String displayMsg = getResources().getString(R.string.onbPermissionVc_a);
            displayMsg = "2 - " + displayMsg + "\n\n3 - " + getResources().getString(R.string.onbPermissionD_b);
            // Restarting before opening the system request means the grant is picked up even if
            // this screen stays in the background.
            RepeatingTask task=permissionPoller;
            if(task!=null) task.restart();
            // The guide is shown before the system request so its numbered steps are already on
            // screen when the user returns.
            showGuide(displayMsg,new Intent(getActivity(), Activity_6_FolderPerm_NewAPI.class));
            AllFilesAccess.requestAccess(getActivity());
        }
        else {
            proceedToFolderSelection();
        }
    }

    public static void launchFromActivity(Activity c, DialogType launchSource) {
        // Only API 30 and above use this screen; older versions are routed to the legacy screen,
        // and that screen routes back here on 30 and above.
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
     * Polls every 500 ms while running; a tick returning true keeps polling, false stops it. Any
     * exception stops polling for good.
     */
    private final RepeatingTask permissionPoller = new RepeatingTask(500L) {
        @Override
        public boolean onTick() {
            try {
                // Once the permission shows as granted, the guide is hidden and the folder screen
                // opens, so the user does not need to come back and tap again.
                final boolean granted = AllFilesAccess.hasAccess(getContext());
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
     * Hides the guide first so it does not stay over the next screen; closeScreen(true) removes
     * this step from the flow.
     */
    private void proceedToFolderSelection() {
        hideGuide();
        Activity_7_FolderSelection.launchFromActivity(getActivity(), launchMode);
        closeScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setLayout(R.layout.activity_onboarding6);
        boolean granted= AllFilesAccess.hasAccess(getContext());
        setVisible(R.id.focusPulseOverlay,!granted);
        final Intent launchIntent = getIntent();
        launchMode = DialogType.fromIntent(launchIntent);

        setOnClick(R.id.permissionNoBtn,this::onGrantClick);
        setOnClick(R.id.permissionYesBtn,this::onRetryClick);

        setBackAction(new BackAction() {
            @Override
            public void onBack() {
                // Back goes to the screen that opened this flow. A launch source not listed here
                // does nothing.
                switch (launchMode) {
                    case SETTINGS:
                        ActivitySettings.start(getContext());
                        finish();
                        break;
                    case INSTALLER:
                        Activity_5_AppSelection.start(getActivity(), launchMode);
                        closeScreen(false);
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
        RepeatingTask task=permissionPoller;
        if(task!=null) task.resume();

        // A finishing activity must not open the next screen a second time.
        if (isFinishing())
            return;

        // Covers the case where the poller stopped early, for example after an exception, but the
        // permission was granted while the user was in system settings.
        if(requestCount>0&& AllFilesAccess.hasAccess(getActivity())){
            proceedToFolderSelection();
        }
    }
    @Override
    public void onReload() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RepeatingTask task=permissionPoller;
        // Stops the poller so it cannot launch the next screen after this activity has been
        // destroyed.
        if(task!=null) task.stop(); // stop the polling
    }
}
