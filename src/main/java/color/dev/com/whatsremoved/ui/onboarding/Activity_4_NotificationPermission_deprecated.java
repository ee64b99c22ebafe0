/*
 * Onboarding screen that asks the user to grant notification-listener access. Tapping either
 * permission button counts the tap, posts a notification with steps 2 and 3 of the instructions
 * that reopens this screen, and opens the system listener settings. Each onResume cancels that
 * notification and checks access: without it, a help container appears after more than three taps
 * or on low-end devices; with it, the flow moves on according to the DialogType mode read from the
 * launch intent. Back navigation also depends on the mode.
 */
package color.dev.com.whatsremoved.ui.onboarding;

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
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import flow.DialogType;
import navigation.ActivityTarget;

import listeners.ClickListener;

import logging.AppLogger;

import app.device.DeviceUtils;

import components.ComponentToggler;

public class Activity_4_NotificationPermission_deprecated extends OnBoardingWhatsActivity
{
    /**
     * Counts permission-button taps in this instance; help appears once the count exceeds 3, which
     * is on the fourth tap. It starts again at 0 if the activity is recreated.
     */
    private int clickCount = 0;
    /**
     * Replaced in onCreate by the mode from the launch intent; INSTALLER holds only until then.
     */
    private DialogType mode = DialogType.INSTALLER;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_4_notificationpermission_b);

        mode = DialogType.fromIntent(getIntent());

        // Starts hidden; only onResume makes it visible.
        setViewVisible(R.id.container_help, false);

        setClickListener(R.id.button_return, v -> onReturnClicked(v));

        ClickListener permissionClickListener = new ClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;

                String msg = "2 - " + getResources().getString(R.string.permiso_de_notificaciones_tutorial2) + "\n\n" +
                        "3 - " + getResources().getString(R.string.permiso_de_notificaciones_tutorial3);
                // The tap intent points back to this class, so a user who leaves for settings can
                // return here through the notification, and onResume then cancels it.
                showNotification(msg, new Intent(getActivity(), Activity_4_NotificationPermission_deprecated.class));

                openNotificationSettings(getActivity());
            }
        };

        setClickListener(R.id.button_accept, permissionClickListener);
        setClickListener(R.id.button_notification_permission, permissionClickListener);


    }


    private void onReturnClicked(final View v)
    {
        onBackPressed();
    }


    @Override
    public void onBackPressed()
    {
        switch (this.mode)
        {
            case INSTALLER:

                // In INSTALLER mode, back returns to the previous step: the low-RAM screen on
                // low-RAM devices, otherwise the terms of use.
                if (Activity_3_LowRAM.isLowRamDevice(getActivity()))
                {
                    Activity_3_LowRAM.start(getActivity(), mode);
                }
                else
                {
                    Activity_2_TermsOfUse.launchFrom(getActivity(), mode);
                }

                finishWithSlide(false);

                break;

            case SETTINGS:
            case DIALOG:

                ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
                finish();

                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        cancelNotification();


        // Runs on every resume, including the return from system settings, so access granted there
        // advances the flow without another tap.
        if (!ComponentToggler.hasListenerAccess(getActivity()))
        {
            if (clickCount > 3 || DeviceUtils.isLowEndDevice(getActivity()))
            {
                setViewVisible(R.id.container_help, true);
            }
        }
        else
        {
            // SETTINGS and INSTALLER continue to app selection, while DIALOG returns to the splash
            // screen.
            switch (this.mode)
            {
                case SETTINGS:
                case INSTALLER:
                    Activity_5_AppSelection.start(getActivity(), mode);
                    finishWithSlide(true);

                    break;

                case DIALOG:

                    ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
                    finish();

                    break;
            }
        }
    }


    /**
     * Opens the notification-listener settings, passing this app's listener component as a
     * flattened name under the ":settings:fragment_args_key" extra. If that launch throws, it
     * tries the application settings action with the same extra, and it only logs when the second
     * attempt also fails.
     */
    static void openNotificationSettings(Context context)
    {
        try
        {
            Intent intent;

            if (Build.VERSION.SDK_INT >= 22)
            {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
            else
            {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }

            ComponentName cn = new ComponentName(context, NotificationListenerWhite.class);

            // NEW_TASK lets the launch work even when the given context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(":settings:fragment_args_key", cn.flattenToString());

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            try
            {
                ComponentName cn = new ComponentName(context, NotificationListenerWhite.class);

                Intent intent = new Intent("android.settings.APPLICATION_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(":settings:fragment_args_key", cn.flattenToString());

                context.startActivity(intent);
            }
            catch (Exception e2)
            {
                AppLogger.log(e2);
            }
        }
    }

}
