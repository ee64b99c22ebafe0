/*
 * Onboarding step that obtains notification listener access for the app's listener service, which
 * the user must switch on in system settings. The grant buttons post a notification listing the
 * remaining steps, start a half-second poller and open the settings page. The poller, onResume and
 * the grant buttons all call onPermissionGranted once access is detected, which moves on to app
 * selection or back to the splash depending on the launch source. attempts counts trips to
 * settings, and once it is above zero, or on a low-end device, onResume shows a fallback panel.
 * The poller is resumed in onResume and stopped in onDestroy.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import components.ComponentToggler;

import timing.RetryTimer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.splash.Splash;

import app.install.InstallPolicy;
import listeners.BackAction;
import listeners.ClickListener;
import app.device.DeviceUtils;
import flow.DialogType;
import logging.AppLogger;

public class Activity_4_NotificationPermission extends OnBoardingWhatsActivity {
    private DialogType source = DialogType.INSTALLER;

    /**
     * Checks listener access every 500 ms. It returns false once access is found or after any
     * thrown error, and true while still waiting.
     */
    private final RetryTimer poller = new RetryTimer(500L) {
        @Override
        public boolean onTick() {
            try {

                if (ComponentToggler.hasListenerAccess(getThemeContext())) {
                    onPermissionGranted();
                    return false;
                }

                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return false;
        }
    };

    public void onReady() {

    }

    /**
     * Number of times the user was sent to settings without access; a nonzero value makes onResume
     * show the fallback panel.
     */
    private int attempts = 0;

    private void onPermissionGranted() {
        // Removes the step-list notification posted before opening settings.
        cancelNotification();
        switch (source) {
            // INSTALLER and SETTINGS continue to app selection; DIALOG returns through the splash.
            case INSTALLER:
            case SETTINGS: {
                Activity_5_AppSelection.start(getActivity(), source);
                finishWithSlide(true);
                break;
            }

            case DIALOG: {
                Splash.startSplash(1, getActivity());
                finish();
                break;
            }
        }
    }

    private void onSkipClick(View view) {
        performBackPress();
    }

    public static void start(Activity source, DialogType launchSource) {
        // If access is already held, the screen is skipped. Only INSTALLER goes on to app
        // selection; here SETTINGS and DIALOG both go to the splash, unlike in
        // onPermissionGranted.
        if (ComponentToggler.hasListenerAccess(source)) {
            if (launchSource == DialogType.INSTALLER) {
                Activity_5_AppSelection.start(source, launchSource);
            } else {
                Splash.startSplash(1, source);
            }
        } else {
            Intent i = new Intent(source, Activity_4_NotificationPermission.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(DialogType.EXTRA_DIALOG_TYPE, launchSource.getName());
            source.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_perm);
        source = DialogType.fromIntent(getIntent());

        // All three panels start hidden. The step buttons toggle the second and third panels, and
        // onResume reveals the disabled-notification panel.
        setViewVisible(R.id.secondScreen, false);
        setViewVisible(R.id.thirdScreen, false);
        setViewVisible(R.id.secondScreenDisabledNotification, false);

        setClickListener(
                R.id.firstStepButton
                , new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(R.id.secondScreen, !isViewVisible(R.id.secondScreen));
                    }
                });

        setClickListener(
                R.id.secondStepButton
                , new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(R.id.thirdScreen, !isViewVisible(R.id.thirdScreen));
                    }
                });

        setClickListener(
                R.id.btnSkip
                , view -> onSkipClick(view));

        // Shared by the main grant button and the fallback panel's button, so both take the same
        // path.
        ClickListener openSettingsHandler = new ClickListener() {
            @Override
            public void onClick(View view) {
                if (!ComponentToggler.hasListenerAccess(getActivity())) {
                    attempts++;

                    // Builds the steps 2 and 3 text, as "2 - <step 2>\n\n3 - <step 3>", for a
                    // notification whose tap reopens this screen.
                    String steps = "2 - " + getResources().getString(R.string.notification_step_2) + "\n\n3 - " + getResources().getString(R.string.notification_step_3);

                    showNotification(steps,
                            new Intent(getActivity(), Activity_4_NotificationPermission.class));

                    // The poller starts before the user leaves for settings, so a grant is noticed
                    // even while settings is in front.
                    if (poller != null) {
                        poller.start();
                    }

                    openNotificationSettings(getActivity());
                } else {
                    onPermissionGranted();
                }
            }
        };

        setClickListener(
                R.id.btnGrant
                , openSettingsHandler);

        setClickListener(
                R.id.btnProceedAnywayScreenNotificationNotEnabled
                , openSettingsHandler);

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                switch (source) {

                    case INSTALLER: {
                        if (Activity_3_LowRAM.isLowRamDevice(getActivity())) {
                            Activity_3_LowRAM.start(getActivity(), source);
                        } else {
                            Activity_0_Start.launch(getActivity(), source);
                        }

                        finishWithSlide(false);
                        break;
                    }

                    case DIALOG:
                    case SETTINGS: {
                        Splash.startSplash(1, getActivity());
                        finish();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Tries three settings intents in turn, each in its own try: the per-listener detail page on
     * API 30+, then the general listener list, then the application settings list. Only a failure
     * of the last one is logged.
     */
    static void openNotificationSettings(Context context) {
        try {
            Intent launchSettingsIntent;
            ComponentName notificationListenerComponent = new ComponentName(context, NotificationListenerWhite.class);

            if (Build.VERSION.SDK_INT >= 30) {
                launchSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS);
            } else if (Build.VERSION.SDK_INT >= 22) {
                launchSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                launchSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }

            launchSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 30+ names the component through the documented extra; older versions pass the
            // flattened component under the fragment-args key instead.
            if (Build.VERSION.SDK_INT >= 30) {
                launchSettingsIntent.putExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME, notificationListenerComponent.flattenToString());
            } else {
                launchSettingsIntent.putExtra(":settings:fragment_args_key", notificationListenerComponent.flattenToString());
            }
            context.startActivity(launchSettingsIntent);
        } catch (Throwable e) {
            // Second attempt, reached when the first launch throws: the plain listener list with
            // the fragment-args extra.
            try {
                Intent launchSettingsIntent;
                ComponentName notificationListenerComponent = new ComponentName(context, NotificationListenerWhite.class);

                if (Build.VERSION.SDK_INT >= 22) {
                    launchSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                } else {
                    launchSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                }
                launchSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchSettingsIntent.putExtra(":settings:fragment_args_key", notificationListenerComponent.flattenToString());
                context.startActivity(launchSettingsIntent);

            } catch (Throwable e2) {

                // Last resort: the general application settings screen.
                try {

                    ComponentName notificationListenerComponent = new ComponentName(context, NotificationListenerWhite.class);

                    Intent launchSettingsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(":settings:fragment_args_key", notificationListenerComponent.flattenToString());
                    context.startActivity(launchSettingsIntent);

                } catch (Exception E) {
                    AppLogger.log(E);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops polling when the screen is destroyed, so the timer stops checking for a screen
        // that is gone.
        if (poller != null) {
            poller.stop();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes polling when the user returns from settings.
        if (poller != null) {
            poller.resume();
        }

        // Skips the checks when the screen is already finishing, for example after the poller has
        // called onPermissionGranted.
        if (!isFinishing()) {
            if (!ComponentToggler.hasListenerAccess(getActivity())) {
                // Example: after one trip to settings (attempts == 1) with access still off, the
                // disabled-notification panel appears, and the first-step button shows only when
                // InstallPolicy.isInstallAllowed is false. Low-end devices get the panel on their
                // first resume.
                if (attempts > 0 || DeviceUtils.isLowEndDevice(getActivity())) {
                    setViewVisible(R.id.firstStepButton, !InstallPolicy.isInstallAllowed(getActivity()));
                    setViewVisible(R.id.secondScreenDisabledNotification, true);
                }
            } else {
                onPermissionGranted();
            }
        }

    }

}
