/*
 * Onboarding step shown only on devices the system reports as low-RAM, placed before the
 * notification-permission step. start routes past it on other devices; otherwise it opens the
 * screen with the launch source as an extra, which onCreate reads back. Continuing passes that
 * source on to Activity_35_ShowNotificationPermission, and back navigation returns to the start
 * screen or the splash depending on the source.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.splash.Splash;

import listeners.BackAction;
import flow.DialogType;

public class Activity_3_LowRAM extends OnBoardingWhatsActivity {

    private DialogType source = DialogType.INSTALLER;

    /**
     * The ActivityManager low-RAM check is used only from API 29; earlier versions and a missing
     * service both count as not low-RAM.
     */
    public static boolean isLowRamDevice(Context applicationContext) {
        if (Build.VERSION.SDK_INT >= 29) {
            ActivityManager manager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);

            if (manager != null) {
                return manager.isLowRamDevice();
            }
        }

        return false;
    }

    public void onReady() {

    }


    private void onGrantClick(View view) {
        Activity_35_ShowNotificationPermission.start(getActivity(), source);
        finishWithSlide(true);
    }

    private void onSkipClick(View view) {
        // Skip only closes this screen; it opens no other step.
        finishWithSlide(false);
    }

    public static void start(Activity source, DialogType launchSource) {
        // On devices not flagged low-RAM this screen never opens, and the flow continues straight
        // to the notification step.
        if (!isLowRamDevice(source)) {
            Activity_35_ShowNotificationPermission.start(source, launchSource);
        } else {
            Intent i = new Intent(source, Activity_3_LowRAM.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(DialogType.EXTRA_DIALOG_TYPE, launchSource.getName());
            source.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_ram);
        source = DialogType.fromIntent(getIntent());

        setClickListener(
                R.id.button_finish
                , view -> onGrantClick(view));

        setClickListener(
                R.id.button_cancelar
                , view -> onSkipClick(view));

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                switch (source) {

                    // INSTALLER and SETTINGS share this branch, and both go back to the start
                    // screen.
                    case INSTALLER:
                    case SETTINGS: {
                        Activity_0_Start.launch(getActivity(), source);
                        finishWithSlide(false);
                        break;
                    }

                    case DIALOG: {
                        Splash.startSplash(1, getActivity());
                        finish();
                        break;
                    }
                }
            }
        });

    }

}
