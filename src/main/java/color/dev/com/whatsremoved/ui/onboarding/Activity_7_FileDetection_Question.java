/*
 * Asks whether files should be detected, stores the answer and routes the user on. Both buttons go
 * through handleChoice. Accepting leads toward storage permission. Declining skips the folder
 * steps: in the installer flow it logs an onboarding analytics event and jumps to the autostart
 * step, while settings and dialog flows return to the settings screen or the splash screen, the
 * same places back leads in those flows.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import analytics.AnalyticsEvent;
import app.prefs.SettingsStore;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import listeners.ClickListener;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import flow.DialogType;

public class Activity_7_FileDetection_Question extends ActivityNormal {

    private DialogType dialogType = DialogType.INSTALLER;

    private void onDenyClicked(View view) {
        handleChoice(false);
    }

    private void onAcceptClicked(View view) {
        handleChoice(true);
    }

    public static void launch(Activity activity, DialogType permRequest) {
        Intent myIntent = new Intent(activity, Activity_7_FileDetection_Question.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra(DialogType.EXTRA_TYPE, permRequest.getKey());
        activity.startActivity(myIntent);
    }

    /**
     * The answer is saved before any navigation, in every branch, so later steps can read it from
     * SettingsStore.
     */
    private void handleChoice(boolean detectAttachments) {
        SettingsStore.setDetectFiles(detectAttachments, getActivity());
        if (detectAttachments) {
            // Activity_8A's launch chooses the permission screen that fits the OS version, or goes
            // straight to folder selection when access is already held.
            Activity_8A_FolderPerm_NewAPI.launch(getActivity(), dialogType);
            setUiState(true);
        } else {
            switch (dialogType) {
                case INSTALLER:
                    // Only the installer path records the onboarding step event.
                    getLogger().track(AnalyticsEvent.ONBOARDING_STEP);
                    Activity_10_AutostartPermission.launch(getActivity(), dialogType);
                    setUiState(true);
                    break;
                case SETTINGS:
                    ActivitySettings.start(getActivity());
                    finish();
                    break;
                case DIALOG:
                    Splash.startSplash(1, getActivity());
                    finish();
                    break;
            }
        }
    }


    @Override
    public void goBackToPrevious() {
        // In the installer flow, back returns to history mode, skipping the app-selection screen.
        switch (dialogType) {
            case INSTALLER:
                Activity_3_HistoryMode.launch(getActivity(), dialogType);
                setUiState(false);
                break;
            case SETTINGS:
                ActivitySettings.start(getActivity());
                finish();
                break;
            case DIALOG:
                Splash.startSplash(1, getActivity());
                finish();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "Activity_7_FileDetection_Question";
    }

    @Override
    public Integer[] getClickableViewIds() {
        return new Integer[]{R.id.action_back};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_7_media_rebuild_question);
        dialogType = DialogType.fromIntent(getIntent());
        // Deny and accept map to handleChoice(false) and handleChoice(true).
        getUiHelper().setClickListener(R.id.action_deny, new ClickListener() {
            @Override
            public void onClick(View v) {
                onDenyClicked(v);
            }
        });
        getUiHelper().setClickListener(R.id.action_accept, new ClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClicked(v);
            }
        });
    }

}
