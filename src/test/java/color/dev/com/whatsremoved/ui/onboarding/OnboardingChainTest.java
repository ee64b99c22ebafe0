/*
 * Walks a fresh install from the splash through every onboarding screen to the main screen,
 * opening each started screen with Steps and acting on it as a user would. Access, permissions,
 * two messenger apps and an images folder are set up before the splash runs. At the end it checks
 * the chosen apps, the saved folder and the history flag, then launches the splash again to see
 * where it routes. The helpers next and nextWithin turn each hand-over into an assertion on the
 * started screen's class.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import app.restore.MediaFile;
import app.storage2.FileDirs;
import apps.AppEntry;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.ActivityMain3;
import color.dev.com.whatsremoved.ui.splash.Splash;

@RunWith(RobolectricTestRunner.class)
public class OnboardingChainTest {

    /**
     * Job 1: a fresh install with every permission granted by the host. Splash opens the intro;
     * the steps whose permission is already there (low RAM, POST_NOTIFICATIONS, notification
     * access, storage, autostart and power on an unknown ROM) are passed over; the chain ends in
     * the splash routing, which now opens the main screen.
     */
    @Test
    public void freshInstallRunsTheChainAndSavesAppsAndFolders() throws Exception {
        Steps.grantListenerAccess();
        Steps.grantPermissions();
        Steps.installApp("com.whatsapp", "WhatsApp");
        Steps.installApp("org.telegram.messenger", "Telegram");
        File images = new File(FileDirs.getExternalDirs(Steps.app())[0], "WhatsApp/Media/WhatsApp Images");
        // The folder must be new for mkdirs to return true; the folder browser later reaches it
        // from the volume's root.
        assertTrue(images.mkdirs());

        Robolectric.buildActivity(Splash.class).setup();
        Intent intent = Steps.next(15000);
        assertEquals(Activity_0_Start.class.getName(), intent.getComponent().getClassName());

        Activity_0_Start start = Steps.open(intent);
        // Three presses of the intro button lead on to the history-mode step; idle(100) after each
        // press lets the page change run.
        for (int page = 0; page < 3; page++) {
            start.findViewById(R.id.btnNextOrProceed).performClick();
            Steps.idle(100);
        }
        Activity_3_HistoryMode history = Steps.open(next(Activity_3_HistoryMode.class));
        // Turning history on here is what isHistoryRecord confirms at the end.
        history.findViewById(R.id.btnHistoryModeOn).performClick();

        // The listener check posts a test notification; with no failure on record its timeout
        // counts the listener as working.
        Steps.open(next(Activity_5_NotificationListenerCheck.class));
        // The longer wait covers the listener check, which moves on only when its test
        // notification times out.
        Activity_6_AppSelection apps = Steps.open(nextWithin(Activity_6_AppSelection.class, 10000));
        Steps.awaitWorkers(Activity_6_AppSelection.class);
        apps.setupList();
        Steps.idle(100);
        RecyclerView appList = apps.findViewById(R.id.list_apps);
        // Row 0 is not an app row, as in the app-selection test, so rows 1 and 2 pick both
        // installed apps.
        appList.getChildAt(1).findViewById(R.id.relative_layout).performClick();
        appList.getChildAt(2).findViewById(R.id.relative_layout).performClick();
        apps.findViewById(R.id.action_next).performClick();

        Activity_7_FileDetection_Question question = Steps.open(next(Activity_7_FileDetection_Question.class));
        question.findViewById(R.id.action_accept).performClick();

        Activity_9_FolderSelection folders = Steps.open(next(Activity_9_FolderSelection.class));
        Steps.awaitWorkers(Activity_9_FolderSelection.class);
        folders.setupList();
        // The user adds the images folder through the folder browser.
        folders.findViewById(R.id.action_manual).performClick();
        Steps.idle(100);
        RecyclerView browser = folders.findViewById(R.id.list2);
        // Three taps on row 1 step down through WhatsApp, Media and WhatsApp Images; idle(100)
        // after each lets the browser list refill.
        browser.getChildAt(1).findViewById(R.id.relative_layout).performClick();
        Steps.idle(100);
        browser.getChildAt(1).findViewById(R.id.relative_layout).performClick();
        Steps.idle(100);
        browser.getChildAt(1).findViewById(R.id.relative_layout).performClick();
        Steps.idle(100);
        // The arrow on the images row adds that folder to the selection.
        View add = browser.getChildAt(1).findViewById(R.id.arrow);
        add.performClick();
        folders.findViewById(R.id.action_next).performClick();

        // The last step hands over to the splash routing, which opens the main screen directly.
        assertEquals(ActivityMain3.class.getName(), Steps.next(1000).getComponent().getClassName());
        List<String> chosen = new ArrayList<>();
        for (AppEntry entry : AppSelection.getSelectedApps(Steps.app())) {
            chosen.add(entry.getPackageName() + "=" + entry.getValue());
        }
        // Sorted so the check does not depend on the order the apps were saved in.
        chosen.sort(null);
        assertEquals(List.of("com.whatsapp=WhatsApp", "org.telegram.messenger=Telegram"), chosen);
        ArrayList<MediaFile> saved = SettingsStore.getFolders(Steps.app());
        assertEquals(1, saved.size());
        assertEquals(images.getAbsolutePath(), saved.get(0).getFullPath());
        assertTrue(SettingsStore.isHistoryRecord(Steps.app()));

        // From now on the launcher goes to the main screen.
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(ActivityMain3.class.getName(), Steps.next(15000).getComponent().getClassName());
    }

    private static Intent next(Class<?> expected) throws InterruptedException {
        // Most hand-overs in the chain arrive well within one second of looper time.
        return nextWithin(expected, 1000);
    }

    private static Intent nextWithin(Class<?> expected, long millis) throws InterruptedException {
        Intent intent = Steps.next(millis);
        // A missing screen becomes a null class name, so the test fails with the expected class
        // shown rather than with a NullPointerException.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
