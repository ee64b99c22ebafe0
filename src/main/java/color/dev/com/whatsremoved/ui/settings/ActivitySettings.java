package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.onboarding.Activity_10_AutostartPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_11_PowerManagerPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_2_ShowNotificationPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_3_HistoryMode;
import color.dev.com.whatsremoved.ui.onboarding.Activity_4_NotificationListenerPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_6_AppSelection;
import color.dev.com.whatsremoved.ui.onboarding.Activity_7_FileDetection_Question;
import color.dev.com.whatsremoved.ui.onboarding.Activity_9_FolderSelection;
import color.dev.com.whatsremoved.ui.splash.Splash;

import flow.DialogType;

/**
 * Settings screen. Each entry opens a setting's screen or an onboarding step in SETTINGS mode;
 * the steps and the cleaners come back by starting this screen again, so this one closes when it
 * opens them, while the permanent notification and sensitivity screens come back by closing, so
 * this one stays below them. The lock is set up through the splash (back 10), which asks for the
 * current lock first. The SDK views in the layout hold purchases, help, privacy and licences,
 * theme and haptics, and the developer's links.
 */
public class ActivitySettings extends ActivityNormal {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivitySettings.class);
        // NEW_TASK lets this start from any Context, such as a service, and not only from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts an entry that comes back here by itself, and closes this screen.
     */
    private void openAndClose(Runnable opener) {
        // The opener runs before finish, so getActivity() is still this live screen when the next
        // one is started.
        opener.run();
        finish();
    }

    /**
     * Settings replace the main screen, so back opens it again; the lock was already passed.
     */
    @Override
    public void goBackToPrevious() {
        // If the splash gives no intent, this screen just closes.
        Intent next = Splash.getStartIntent(1, getActivity());
        if (next != null) {
            startActivity(next);
        }
        finish();
    }

    @Override
    public String getScreenName() {
        return "ActivitySettings";
    }

    @Override
    public Integer[] getClickableViewIds() {
        return new Integer[]{R.id.settings_back};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any listener is attached, since the ids below exist only once
        // it is in place.
        setContentView(R.layout.activity_settings);

        // Lock: PIN or fingerprint
        getUiHelper().setClickListener(R.id.settings_security,
                v -> openAndClose(() -> Splash.startSplash(10, getActivity())));

        // Onboarding steps, each one back here in SETTINGS mode
        // The notification permission exists from Android 13; below it the step skips itself.
        getUiHelper().setVisible(R.id.settings_notification_permission, Build.VERSION.SDK_INT >= 33);
        getUiHelper().setClickListener(R.id.settings_notification_permission,
                v -> openAndClose(() -> Activity_2_ShowNotificationPermission.launch(getActivity(), DialogType.SETTINGS)));
        // Every step gets DialogType.SETTINGS, the mode in which it comes back to this screen.
        getUiHelper().setClickListener(R.id.settings_history_mode,
                v -> openAndClose(() -> Activity_3_HistoryMode.launch(getActivity(), DialogType.SETTINGS)));
        getUiHelper().setClickListener(R.id.settings_notification_access,
                v -> openAndClose(() -> Activity_4_NotificationListenerPermission.launch(getActivity(), DialogType.SETTINGS)));
        getUiHelper().setClickListener(R.id.settings_apps,
                v -> openAndClose(() -> Activity_6_AppSelection.launch(getActivity(), DialogType.SETTINGS)));
        getUiHelper().setClickListener(R.id.settings_file_detection,
                v -> openAndClose(() -> Activity_7_FileDetection_Question.launch(getActivity(), DialogType.SETTINGS)));
        getUiHelper().setClickListener(R.id.settings_folders,
                v -> openAndClose(() -> Activity_9_FolderSelection.launch(getActivity(), DialogType.SETTINGS)));
        getUiHelper().setClickListener(R.id.settings_autostart,
                v -> openAndClose(() -> Activity_10_AutostartPermission.launch(getActivity(), DialogType.SETTINGS)));
        getUiHelper().setClickListener(R.id.settings_power_manager,
                v -> openAndClose(() -> Activity_11_PowerManagerPermission.launch(getActivity(), DialogType.SETTINGS)));

        // Cleaners
        getUiHelper().setClickListener(R.id.settings_clean_old,
                v -> openAndClose(() -> ActividadOldElementsCleaner.launch(getActivity())));
        // The cleaners also come back by starting this screen again, so this one closes.
        getUiHelper().setClickListener(R.id.settings_clean_by_app,
                v -> openAndClose(() -> ActividadElementsCleanerByApp.launch(getActivity())));

        // Screens that close back onto this one
        getUiHelper().setClickListener(R.id.settings_permanent_notification,
                v -> ActivityPermanentNotification.start(getActivity()));
        // These start without openAndClose. The two screens return by finishing, so this one must
        // stay below them, or closing them would leave nothing to return to.
        getUiHelper().setClickListener(R.id.settings_possible_messages,
                v -> ActivityPossibleMessages.start(getActivity()));
    }
}
