/*
 * Onboarding step that asks for the notification-posting permission before the listener-access
 * step. The static start skips straight to Activity_4_NotificationPermission when the permission
 * is already held. Otherwise it opens this screen and stores the launch source as an extra, which
 * onCreate reads back to choose where back navigation goes. A grant click with permission held, a
 * granted permission result and a resume with permission held all lead to proceedNext, which the
 * proceeded flag limits to one run per instance.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.Manifest;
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

import app.install.NotificationHelper;
import listeners.BackAction;
import flow.DialogType;

public class Activity_35_ShowNotificationPermission extends OnBoardingWhatsActivity {

    /**
     * Launch origin read from the intent in onCreate; it stays INSTALLER until then.
     */
    private DialogType source = DialogType.INSTALLER;
    /**
     * Set once the system request has been made, so a later tap can tell a first ask from a
     * request the system will not explain again.
     */
    private boolean requested = false;
    boolean pending = false;
    /**
     * Guards proceedNext so that onResume and onRequestPermissionsResult both firing after a grant
     * start the next screen only once.
     */
    private boolean proceeded = false;

    /**
     * Below API 33 there is no runtime notification permission to explain, so false is returned.
     */
    private boolean shouldShowRationale() {
        if (Build.VERSION.SDK_INT >= 33) {
            return shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
        }
        return false;
    }

    public void onReady() {

    }


    private void onGrantClick(View view) {
        // Moves on when the permission is held, or when a request was already made and the system
        // offers no rationale; otherwise it records the request and asks.
        if (NotificationHelper.hasNotificationPermission(getThemeContext()) || (requested && !shouldShowRationale())) {
            proceedNext();
        } else {
            requested = true;
            NotificationHelper.requestNotificationPermission(getActivity());
        }
    }

    private void onSkipClick(View view) {
        performBackPress();
    }

    public static void start(Activity source, DialogType launchSource) {
        // Checking here means the screen is never shown when the permission is already held.
        if (NotificationHelper.hasNotificationPermission(source)) {
            Activity_4_NotificationPermission.start(source, launchSource);
        } else {
            Intent i = new Intent(source, Activity_35_ShowNotificationPermission.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(DialogType.EXTRA_DIALOG_TYPE, launchSource.getName());
            source.startActivity(i);
        }
    }

    private void proceedNext() {
        if (proceeded) {
            return;
        }
        proceeded = true;
        Activity_4_NotificationPermission.start(getActivity(), source);
        finishWithSlide(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notification_permission_2);
        source = DialogType.fromIntent(getIntent());

        setClickListener(
                R.id.btnGrant
                , view -> onGrantClick(view));

        setClickListener(
                R.id.btnSkip
                , view -> onSkipClick(view));

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                boolean finish = false;
                // INSTALLER goes back to the start screen with a reverse slide; SETTINGS and
                // DIALOG reopen their origin and then call plain finish.
                switch (source) {

                    case INSTALLER: {
                        Activity_0_Start.launch(getActivity(), source);
                        finishWithSlide(false);
                        break;
                    }

                    case SETTINGS: {
                        finish = true;
                        ActivitySettings.start(getThemeContext());
                        break;
                    }

                    case DIALOG: {
                        finish = true;
                        Splash.startSplash(1, getActivity());
                        break;
                    }
                }

                if (finish) {
                    finish();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // The first result is treated as the notification permission; an empty array, as in a
        // cancelled request, leaves the user on this screen.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedNext();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches a grant made outside the dialog, for example in system settings, while this
        // screen was in the background.
        if (NotificationHelper.hasNotificationPermission(getThemeContext())) {
            proceedNext();
        }
    }

}
