/*
 * Drives the settings screen end to end under Robolectric. The main screen's options button must
 * start ActivitySettings. Each entry is then clicked on a freshly built settings screen, and the
 * intent it starts is checked for its target class, for the SETTINGS dialog type on onboarding
 * steps, and for the route back. backFrom walks back by building each screen with NextScreen.open
 * and reading what it starts with NextScreen.of, so each read has to follow the back action that
 * caused it. The security entry is checked last on its own, since it hands over to
 * ActividadSeguridad and finishes instead of coming back.
 */
package color.dev.com.whatsremoved.ui.principal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ids.ResourceIds;
import app.prefs.AppSelection;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.Activity_10_AutostartPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_11_PowerManagerPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_2_ShowNotificationPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_3_HistoryMode;
import color.dev.com.whatsremoved.ui.onboarding.Activity_4_NotificationListenerPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_6_AppSelection;
import color.dev.com.whatsremoved.ui.onboarding.Activity_7_FileDetection_Question;
import color.dev.com.whatsremoved.ui.onboarding.Activity_8A_FolderPerm_NewAPI;
import color.dev.com.whatsremoved.ui.settings.ActividadElementsCleanerByApp;
import color.dev.com.whatsremoved.ui.settings.ActividadOldElementsCleaner;
import color.dev.com.whatsremoved.ui.settings.ActivityPermanentNotification;
import color.dev.com.whatsremoved.ui.settings.ActivityPossibleMessages;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.settings.NextScreen;
import color.dev.com.whatsremoved.ui.splash.ActividadSeguridad;
import es.torrivex.sdk.activity.ActivityThemed;
import es.torrivex.sdk.activity.types.ActivityHelp;
import es.torrivex.sdk.activity.types.ActivityPrivacyAndLicenses;
import flow.DialogType;

@RunWith(RobolectricTestRunner.class)
public class SettingsEntriesTest {

    /** Goes back from a screen, step by step, until one starts the settings screen (or closes onto it). */
    private static String backFrom(Intent intent) throws Exception {
        // Collects the short class name of each screen passed on the way, each followed by " > ",
        // and ends with "settings", "closed" or "stayed"; the folders entry yields
        // ".ui.onboarding.Activity_7_FileDetection_Question > settings".
        String path = "";
        // At most four hops; if none reaches settings, the partial path is returned, and it
        // matches no expected value in the table.
        for (int hop = 0; hop < 4; hop++) {
            // The class comes from the intent's name, so this cast is not checked at run time.
            @SuppressWarnings("unchecked")
            ActivityThemed screen = NextScreen.open(
                    (Class<? extends ActivityThemed>) Class.forName(intent.getComponent().getClassName()), intent);
            // Goes back, then takes the next intent this screen started, which must be read before
            // the screen is built again.
            screen.goBackToPrevious();
            intent = NextScreen.of(screen);
            if (intent == null) {
                screen.goBackToPrevious(); // folder selection asks for a second back
                intent = NextScreen.of(screen);
            }
            // Nothing was started even after a second back, so the outcome depends on whether the
            // screen finished.
            if (intent == null) return path + (screen.isFinishing() ? "closed" : "stayed");
            // Compares full class names, so a class of the same simple name in another package
            // does not count as settings.
            if (intent.getComponent().getClassName().equals(ActivitySettings.class.getName())) return path + "settings";
            // getShortClassName drops the app's package prefix, which is why the table's expected
            // paths begin with ".ui.".
            path += intent.getComponent().getShortClassName() + " > ";
        }
        return path;
    }

    /** Job 3: settings open from the main screen; each entry opens its screen or step, which returns to them. */
    @Test
    public void eachEntryOpensItsScreenAndComesBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSelection.addSelectedApp("com.whatsapp", ctx);
        ActivityMain3 main = NextScreen.open(ActivityMain3.class, ActivityMain3.newIntent(ctx));
        main.setupActions();
        main.findViewById(R.id.opciones).performClick();
        // open() has already drained the SDK's hand-overs, so this is the first screen the main
        // screen itself started after the click.
        Intent settingsIntent = NextScreen.of(main);
        assertEquals(ActivitySettings.class.getName(), settingsIntent.getComponent().getClassName());

        // Each row holds the view id to click, the screen it must start, and the expected result
        // of backFrom. The two "closed" rows finish on back without starting settings again.
        Object[][] entries = {
                {R.id.settings_notification_permission, Activity_2_ShowNotificationPermission.class, "settings"},
                {R.id.settings_history_mode, Activity_3_HistoryMode.class, "settings"},
                {R.id.settings_notification_access, Activity_4_NotificationListenerPermission.class, "settings"},
                {R.id.settings_apps, Activity_6_AppSelection.class, "settings"},
                {R.id.settings_file_detection, Activity_7_FileDetection_Question.class, "settings"},
                // no all-files access yet: the folder permission step first, back through the file question
                {R.id.settings_folders, Activity_8A_FolderPerm_NewAPI.class,
                        ".ui.onboarding.Activity_7_FileDetection_Question > settings"},
                {R.id.settings_autostart, Activity_10_AutostartPermission.class, "settings"},
                {R.id.settings_power_manager, Activity_11_PowerManagerPermission.class, "settings"},
                {R.id.settings_clean_old, ActividadOldElementsCleaner.class, "settings"},
                {R.id.settings_clean_by_app, ActividadElementsCleanerByApp.class, "settings"},
                {R.id.settings_permanent_notification, ActivityPermanentNotification.class, "closed"},
                {R.id.settings_possible_messages, ActivityPossibleMessages.class, "closed"},
                {ResourceIds.button_open_help, ActivityHelp.class, "settings"},
                {ResourceIds.button_privacy_and_licenses, ActivityPrivacyAndLicenses.class, "settings"},
        };
        for (Object[] entry : entries) {
            // A new settings screen for each row keeps intents left over from an earlier click out
            // of this row's check; the same settings intent is reused each time.
            Activity settings = NextScreen.open(ActivitySettings.class, settingsIntent);
            settings.findViewById((Integer) entry[0]).performClick();
            Intent target = NextScreen.of(settings);
            // The simple name is the assertion message, so a failure names its row.
            String what = ((Class<?>) entry[1]).getSimpleName();
            assertEquals(what, ((Class<?>) entry[1]).getName(), target.getComponent().getClassName());
            // Only the "Activity_" onboarding steps are checked for the dialog type;
            // ActivityPermanentNotification starts with "Activity" but has no underscore, so it is
            // skipped.
            if (what.startsWith("Activity_")) assertEquals(what, DialogType.SETTINGS, DialogType.fromIntent(target));
            assertEquals(what, entry[2], backFrom(target));
        }

        // The lock is set up through the splash, which opens the set-up screen when no lock is set
        Activity settings = NextScreen.open(ActivitySettings.class, settingsIntent);
        settings.findViewById(R.id.settings_security).performClick();
        // nameOf consumes the started intent, so the later null check proves nothing else was
        // started after it.
        assertEquals(ActividadSeguridad.class.getName(), NextScreen.nameOf(settings));
        assertTrue(settings.isFinishing());
        assertNull(NextScreen.of(settings));
    }
}
