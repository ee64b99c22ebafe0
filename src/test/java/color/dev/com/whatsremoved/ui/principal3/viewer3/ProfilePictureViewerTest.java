/*
 * Checks the sender's picture viewer, reached from the text viewer of a stored message from "Ana".
 * A picture file is written where the picture cache keeps it. The sender's image is tapped to
 * start ProfilePictureViewer, and its title must be "Ana", the part of the message before the
 * colon. Share, open-with and export are then tapped in turn, each after the ads gap. Export must
 * copy the picture's bytes to the document returned for the create request.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import static color.dev.com.whatsremoved.ui.principal3.viewer3.KeptItems.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

@RunWith(RobolectricTestRunner.class)
public class ProfilePictureViewerTest {

    @Before
    public void setUp() throws Exception {
        // Clears FileProvider's static cache so content Uris resolve against this test's app
        // folders.
        freshFileProvider();
    }

    /** Taps a button, after the ads layer's minimum gap between requests. */
    private static void tap(Activity screen, int id) throws InterruptedException {
        // Waits out the ads layer's 300 ms minimum gap so the tap's ad request is not dropped.
        adsGap();
        screen.findViewById(id).performClick();
        // Runs the main-thread work posted by the click, so the intent it starts is queued before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSendersPictureIsSharedExportedAndOpened() throws Exception {
        // the sender's picture where the picture cache (app.avatar2.FileCache) keeps it
        File picture = new File(app().getFilesDir(), "profile_pictures/" + CHAT + "/Ana.png");
        // The test's fresh app folders lack this subfolder, so it is created first.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // These six bytes are compared with the exported file at the end.
            out.write("avatar".getBytes());
        }
        ActivityViewerBase.openViewer(store("Ana: see you at 8", null, CHAT, 1_700_000_000_000L),
                CHAT, ActivityViewerBase.ViewMode.VIEW, host());
        Activity textViewer = launch(nextStarted());
        tap(textViewer, R.id.elementImage);
        Intent start = nextStarted();
        assertEquals(ProfilePictureViewer.class.getName(), start.getComponent().getClassName());
        ProfilePictureViewer viewer = launch(start);
        assertEquals("Ana", ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString());

        tap(viewer, R.id.btnShareFile);
        // Sharing goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND; its stream must
        // be served by the app's file provider.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("color.dev.com.whatsremoved.provider",
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());

        tap(viewer, R.id.btnOpenWithExternalApp);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Only the path's ending is checked, because the folder part depends on the test's app
        // folders.
        assertTrue(open.getData().getPath().endsWith("/Ana.png"));

        tap(viewer, R.id.btnExport);
        Intent create = nextForResult(viewer);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("Ana.png", create.getStringExtra(Intent.EXTRA_TITLE));
        // The file Uri in the cache folder is the document the create request returns, so the copy
        // lands where the test can read it.
        File saved = new File(app().getCacheDir(), "exported.png");
        shadowOf(viewer).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        // The copy finishes off the main thread; waitFor polls up to 250 times at 20 ms, about 5
        // s, idling the main looper in between.
        assertTrue(waitFor(() -> saved.length() == picture.length()));
        assertEquals("avatar", new String(Files.readAllBytes(saved.toPath())));
    }
}
