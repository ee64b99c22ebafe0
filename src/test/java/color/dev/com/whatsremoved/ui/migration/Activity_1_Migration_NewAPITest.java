package color.dev.com.whatsremoved.ui.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.prefs.AppSelection;
import app.storage2.CacheDirs;
import app.storage2.FileDirs;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.Steps;
import color.dev.com.whatsremoved.ui.principal3.ActivityMain3;
import color.dev.com.whatsremoved.ui.splash.Splash;
import migration.MigrationChecker;

@RunWith(RobolectricTestRunner.class)
public class Activity_1_Migration_NewAPITest {

    /**
     * Job 5: an older version's file waits in the legacy folder. Splash opens the migration
     * screen, which moves the file into this version's folder, sets the flag and offers to go on
     * (file detection is on by default, all-files access is not granted: to the access step); from
     * then on Splash opens the main screen.
     */
    @Test
    public void splashOpensTheMigrationWhichRunsOnce() throws Exception {
        AppSelection.addSelectedApp("com.whatsapp", Steps.app());
        // The legacy folder lives under CacheDirs; the migrated copy is checked under FileDirs.
        File legacy = new File(CacheDirs.getAllFilesDir(Steps.app()), "Imagen/x.jpg");
        assertTrue(legacy.getParentFile().mkdirs());
        assertTrue(legacy.createNewFile());

        Robolectric.buildActivity(Splash.class).setup();
        // Splash gets up to 15 s to route to the migration screen.
        Activity_1_Migration_NewAPI screen = Steps.open(Steps.next(15000));
        View next = screen.findViewById(R.id.btn_folder_selection);
        // The move runs off the main thread; this polls up to 100 × 50 ms = 5 s for the button to
        // show.
        for (int i = 0; i < 100 && next.getVisibility() != View.VISIBLE; i++) {
            Steps.idle(50);
        }
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(new File(FileDirs.getAllFilesDir(Steps.app()), "Imagen/x.jpg").exists());
        assertFalse(legacy.exists());
        // The flag is set, so a second Splash must not migrate again.
        assertFalse(MigrationChecker.isMigrationNeeded(Steps.app()));

        next.performClick();
        // All-files access is not granted, so "next" leads to the folder permission step.
        assertEquals(Activity_6_FolderPerm_NewAPI_Migration.class.getName(), Steps.next(500).getComponent().getClassName());
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(ActivityMain3.class.getName(), Steps.next(15000).getComponent().getClassName());
    }
}
