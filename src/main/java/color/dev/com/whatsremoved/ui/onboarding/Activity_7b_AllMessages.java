/*
 * Asks whether all messages should be recorded, stores the answer and routes onward. Both buttons
 * go through applySelection. It saves the history setting, reloads preferences through
 * ListenerBinder and navigates by the launch mode read in onCreate. INSTALLER goes forward to the
 * file detection question, SETTINGS back to settings, and DIALOG to the splash screen.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import app.prefs.SettingsStore;
import app.reload.ListenerBinder;
import listeners.BackAction;
import flow.DialogType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

public class Activity_7b_AllMessages extends OnBoardingWhatsActivity {

    boolean allowAll=false;

    private DialogType launchMode = DialogType.INSTALLER;

    /**
     * The setting is stored and preferences are reloaded before navigating, so the next screen
     * sees the new value.
     */
    private void applySelection(boolean allow) {
        SettingsStore.setHistoryRecord(allow, getActivity());
        new ListenerBinder();
        ListenerBinder.reloadPreferences(getApplicationContext());

        switch (launchMode) {
            case INSTALLER:
                Activity_6A_FileDetection_Question.start(getActivity(), launchMode);
                finishWithSlide(true);
                break;
            case SETTINGS:
                ActivitySettings.start(getActivity());
                finish();
                break;
            case DIALOG:
                Splash.startSplash(1,getActivity());
                break;
        }
    }

    private void onDenyClick(View v) {
        applySelection(false);
    }

    private void onAcceptClick(View v) {
        applySelection(true);
    }

    public static void launchFromActivity(Activity c, DialogType launchSource) {
        // Only these three modes show this screen; any other mode skips straight to the file
        // detection question.
        if(launchSource==DialogType.INSTALLER
                ||launchSource==DialogType.SETTINGS
                ||launchSource==DialogType.DIALOG) {
            Intent i = new Intent(c, Activity_7b_AllMessages.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The mode travels by name in the intent and is read back with DialogType.fromIntent
            // in onCreate.
            i.putExtra(DialogType.EXTRA_DIALOG_TYPE,launchSource.getName());
            c.startActivity(i);
        }else {
            Activity_6A_FileDetection_Question.start(c,launchSource);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding7b);
        final Intent launchIntent = getIntent();
        launchMode = DialogType.fromIntent(launchIntent);

        setClickListener(R.id.denySelectedBtn,this::onDenyClick);
        setClickListener(R.id.allowSelectedBtn,this::onAcceptClick);

        // Back in INSTALLER returns to app selection with a reverse slide, while the forward route
        // from here goes to the file detection question.
        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                switch (launchMode) {
                    case SETTINGS:
                        ActivitySettings.start(getActivity());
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

    public void onReload() {

    }
}
