package color.dev.com.whatsremoved.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppSelection;
import apps.AppEntry;
import color.dev.com.whatsremoved.R;
import flow.DialogType;

@RunWith(RobolectricTestRunner.class)
public class Activity_6_AppSelectionTest {

    /**
     * Job 2: the screen lists the launcher apps the host reports, messengers first and without the
     * app itself; a tap on a row saves it, a tap on its check box takes it back; "next" with no app
     * chosen answers with the screen's message and stays, with apps chosen it goes to step 7.
     */
    @Test
    public void listsInstalledAppsAndSavesTheChoice() throws Exception {
        Steps.installApp("com.example.notes", "Notes");
        Steps.installApp("org.telegram.messenger", "Telegram");
        Steps.installApp("com.whatsapp", "WhatsApp");
        Activity_6_AppSelection.launch(Steps.host(), DialogType.INSTALLER);
        Activity_6_AppSelection screen = Steps.open(Steps.next(1000));
        // The list is built from what the workers loaded, so they finish before setupList, and the
        // idle lays out the rows.
        Steps.awaitWorkers(Activity_6_AppSelection.class);
        screen.setupList();
        Steps.idle(100);

        RecyclerView list = screen.findViewById(R.id.list_apps);
        // Messengers come first whatever the install order, and the app itself is not listed.
        assertEquals(List.of("WhatsApp", "Telegram", "Notes"), labels(list));

        screen.findViewById(R.id.action_next).performClick();
        assertEquals(screen.getString(R.string.install_error_select_at_least_one), ShadowToast.getTextOfLatestToast());
        // With no app chosen, "next" only shows the message and starts nothing.
        assertNull(Steps.next(500));

        // Child 1 is WhatsApp and child 3 is Notes; Notes is saved by its row and then taken back
        // by its check box.
        list.getChildAt(1).findViewById(R.id.relative_layout).performClick();
        list.getChildAt(3).findViewById(R.id.relative_layout).performClick();
        list.getChildAt(3).findViewById(R.id.enabled).performClick();
        List<String> saved = new ArrayList<>();
        for (AppEntry entry : AppSelection.getSelectedApps(screen)) {
            saved.add(entry.getPackageName() + "=" + entry.getValue());
        }
        // Each saved entry pairs the package with its label.
        assertEquals(List.of("com.whatsapp=WhatsApp"), saved);

        screen.findViewById(R.id.action_next).performClick();
        assertEquals(Activity_7_FileDetection_Question.class.getName(), Steps.next(500).getComponent().getClassName());
    }

    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Child 0 is skipped: app rows start at child 1.
        for (int i = 1; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.app_select_title)).getText().toString());
        }
        return labels;
    }
}
