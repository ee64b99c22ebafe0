/*
 * Checks the export screen as the message list opens it, for one stored text message of the chat.
 * With the temporary premium on, the screen asks for a folder through the document-tree picker at
 * once. Progress and the finished result are driven by running the listener's runnables directly
 * on the test thread. Without premium, no picker is requested, and the button stays disabled while
 * the ad loads.
 */
package color.dev.com.whatsremoved.ui.principal3.export;

import static color.dev.com.whatsremoved.ui.principal3.viewer3.KeptItems.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.list.DeletedItem;
import color.dev.com.whatsremoved.R;
import es.torrivex.api.application.ApplicationBase;

@RunWith(RobolectricTestRunner.class)
public class ActivityExportMessagesTest {

    /** The export screen as the message list starts it, for the selected messages of a chat. */
    private static ActivityExportMessages start() throws Exception {
        ArrayList<DeletedItem> selected = new ArrayList<>();
        selected.add(store("Ana: see you at 8", null, CHAT, 1_700_000_000_000L));
        // The screen is started from a plain host activity and lands in the application's start
        // queue; nextStarted skips SDK screens before launch builds it.
        ActivityExportMessages.start(false, CHAT, null, null, false, null, selected, host());
        return launch(nextStarted());
    }

    /**
     * Only VISIBLE counts as shown, so both INVISIBLE and GONE read as hidden.
     */
    private static boolean shown(ActivityExportMessages screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void exportAsksForTheFolderShowsProgressAndOpensTheResult() throws Exception {
        // Premium is set before the screen is built, so the folder request is expected right away
        // rather than after an ad.
        ApplicationBase.findComponent(app()).getBannerManager().setTemporalPremium(true, 5);
        ActivityExportMessages screen = start();

        // nextForResult skips requests with a negative request code, so this is a real picker
        // request.
        Intent picker = nextForResult(screen);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Button button = screen.findViewById(R.id.button);
        assertTrue(button.isEnabled());
        assertEquals("Close", button.getText().toString());

        ExportListener listener = new ExportListener(screen);
        // A progress of 50 must show as "50%" in the text and set the bar to 50.
        new ProgressUpdater(listener, 50).run();
        assertEquals("50%", ((TextView) screen.findViewById(R.id.percent_downloaded)).getText().toString());
        assertEquals(50, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());
        assertFalse(shown(screen, R.id.progressContainer));
        assertTrue(shown(screen, R.id.btnContainer));

        // Any tree Uri works here; the check is that the result screen receives this same Uri as
        // its data.
        Uri folder = Uri.parse("content://test.documents/tree/.");
        // Runs the finishing step synchronously, so the view intent is already queued on the next
        // line.
        new ResultFinisher(new ResultPoster(listener, folder)).run();
        Intent result = nextStarted();
        assertEquals(Intent.ACTION_VIEW, result.getAction());
        assertEquals(folder, result.getData());
    }

    @Test
    public void aFreeUserWaitsForTheRewardedAd() throws Exception {
        ActivityExportMessages screen = start();

        assertNull(nextForResult(screen));
        assertFalse(screen.findViewById(R.id.button).isEnabled());
        assertTrue(shown(screen, R.id.adLoading));

        // no ad fills: the rewarded request never completes, so no folder is asked for
        adsGap();
        screen.findViewById(R.id.button).performClick();
        // Runs the work the click posted to the main thread before checking that no picker was
        // requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextForResult(screen));
    }
}
