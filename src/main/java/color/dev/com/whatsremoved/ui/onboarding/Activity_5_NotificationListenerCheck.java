/*
 * Checks, after the permission step, that the notification listener really receives notifications,
 * and routes the user on from the result. onCreate builds a ListenerCheck whose three callbacks
 * decide the outcome. Missing permission sends the user back to the permission screen. A detected
 * listener moves straight on to app selection, or to the splash screen in the DIALOG flow. A
 * broken listener reveals buttons to continue anyway, reopen the listener settings or go back.
 * onResume starts the check each time the screen returns and onStop stops it, so the check runs
 * only while the screen is visible; the DialogType read from the launching intent picks each
 * destination.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.splash.Splash;

import flow.DialogType;
import listeners.NoDoubleClickListener;
import app.notification.ListenerCheck;

public class Activity_5_NotificationListenerCheck extends ActivityNormal {

    /**
     * Default used until onCreate replaces it with the type carried in the intent; every
     * navigation branch in this screen switches on it.
     */
    private DialogType dialogType = DialogType.INSTALLER;
    private ListenerCheck listenerCheck;
    /**
     * While true, onResume waits one second before starting the check instead of starting it
     * immediately.
     */
    private volatile boolean delayCheck = true;

    /**
     * Stores the flow type under DialogType.EXTRA_TYPE so onCreate can restore it through
     * DialogType.fromIntent; the new-task flag is set as on the other screens of this flow.
     */
    public static void launch(Activity activity, DialogType permRequest) {
        Intent launcher = new Intent(activity, Activity_5_NotificationListenerCheck.class);
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.putExtra(DialogType.EXTRA_TYPE, permRequest.getKey());
        activity.startActivity(launcher);
    }

    /**
     * Shared by the detected callback and the next button. Installer and settings flows advance to
     * app selection; the DIALOG flow restarts at the splash screen and finishes this screen.
     */
    private void onPrimaryAction() {
        switch (dialogType) {
            case INSTALLER:
            case SETTINGS:
                Activity_6_AppSelection.launch(getActivity(), dialogType);
                setUiState(true);
                break;
            case DIALOG:
                Splash.startSplash(1, getActivity());
                finish();
                break;
        }
    }

    /**
     * All three flow types go the same way: reopen the listener-permission screen and finish this
     * one.
     */
    @Override
    public void goBackToPrevious() {
        switch (dialogType) {
            case INSTALLER:
            case SETTINGS:
            case DIALOG:
                Activity_4_NotificationListenerPermission.launch(getActivity(), dialogType);
                finish();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "Activity_5_NotificationServicePermissionCheck";
    }

    @Override
    public Integer[] getClickableViewIds() {
        // No views are registered as clickable through the base class; the buttons get listeners
        // only once the check reports a broken listener.
        return new Integer[]{};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_5_listener_status);
        dialogType = DialogType.fromIntent(getIntent());

        // The three buttons start hidden and only onNotificationBroken reveals them, so while the
        // check is pending the user sees just the spinner.
        getUiHelper().hide(R.id.action_next);
        getUiHelper().hide(R.id.action_request);
        getUiHelper().hide(R.id.action_cancel);

        listenerCheck = new ListenerCheck(getActivity(), new ListenerCheck.CheckCallback() {
            @Override
            public void onPermissionMissing() {
                // Permission is not granted at all, so the user is sent back to grant it.
                getUiHelper().hide(R.id.progress_spinner);
                goBackToPrevious();
            }

            @Override
            public void onNotificationBroken() {

                // Permission exists but the listener is not delivering; the status message gives
                // way to three choices.
                getUiHelper().hide(R.id.progress_spinner);
                getUiHelper().show(R.id.action_next);
                getUiHelper().show(R.id.action_request);

                getUiHelper().hide(R.id.message);
                getUiHelper().show(R.id.action_cancel);

                getUiHelper().setClickListener(R.id.action_next, new NoDoubleClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPrimaryAction();
                    }
                });
                getUiHelper().setClickListener(R.id.action_request, new NoDoubleClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the system listener settings through the permission screen's
                        // helper while staying on this screen, so returning here runs onResume and
                        // starts a new check.
                        Activity_4_NotificationListenerPermission.openListenerSettings(getActivity());
                    }
                });
                getUiHelper().setClickListener(R.id.action_cancel, new NoDoubleClickListener() {
                    @Override
                    public void onClick(View view) {
                        goBackToPrevious();
                    }
                });
            }

            @Override
            public void onDetected() {
                // Listener is working, continue with the next step
                getUiHelper().hide(R.id.progress_spinner);
                onPrimaryAction();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both branches show the spinner right before starting the check, and each callback hides
        // it again; any failure while starting is swallowed so resuming cannot crash the screen.
        if (delayCheck) {
            getUiHelper().postDelayed(1000L, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listenerCheck != null) {
                            getUiHelper().show(R.id.progress_spinner);
                            listenerCheck.start();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
        } else {
            try {
                if (listenerCheck != null) {
                    getUiHelper().show(R.id.progress_spinner);
                    listenerCheck.start();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the check when the screen is hidden; the next onResume starts it again.
        if (listenerCheck != null) {
            listenerCheck.stop();
        }
    }

}
