/*
 * Drives the share screen with each kind of extra it reads. The first is a text in "Flag_text",
 * split into a title and a content; the second is a file path in "Flag_file", shared as a content
 * Uri under the app's provider authority. The sent helper takes the next started activity from
 * KeptItems, expects a chooser that wraps an ACTION_SEND, and returns that inner send intent. An
 * empty text leaves nothing to share, so the screen finishes without starting anything.
 */
package color.dev.com.whatsremoved.ui.share;

import static color.dev.com.whatsremoved.ui.principal3.viewer3.KeptItems.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import color.dev.com.whatsremoved.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityShareTest {

    @Before
    public void setUp() throws Exception {
        freshFileProvider();
    }

    private static Intent sent() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT; this typed overload of
        // getParcelableExtra exists from API 33.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharesTheTextOrTheFileItReceives() throws Exception {
        Activity text = Robolectric.buildActivity(ActivityShare.class,
                new Intent(app(), ActivityShare.class).putExtra("Flag_text", "Ana: see you at 8")).setup().get();
        // "Ana: see you at 8" splits at the colon: the part before it is the title "Ana", and the
        // part after it, without the space, is the content "see you at 8".
        assertEquals("Ana", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("see you at 8", ((TextView) text.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(sent().getStringExtra(Intent.EXTRA_TEXT).contains("see you at 8"));

        // keptFile writes these bytes under the given name; the screen is then given only the
        // file's path.
        File file = keptFile("DOC-2.pdf", "pdf".getBytes());
        Activity shareFile = Robolectric.buildActivity(ActivityShare.class,
                new Intent(app(), ActivityShare.class).putExtra("Flag_file", file.getPath())).setup().get();
        assertEquals("DOC-2.pdf", ((TextView) shareFile.findViewById(R.id.tv_title)).getText().toString());
        Uri stream = sent().getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The stream is a content Uri under the provider authority rather than a file path, and it
        // keeps the file name at the end of its path.
        assertEquals("color.dev.com.whatsremoved.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/DOC-2.pdf"));

        // the close button shares again
        shareFile.findViewById(R.id.close).performClick();
        // Each share starts a new chooser, so sent finds a second one after the click.
        assertNotNull(sent());
    }

    @Test
    public void withNothingToShareItCloses() {
        Activity screen = Robolectric.buildActivity(ActivityShare.class,
                new Intent(app(), ActivityShare.class).putExtra("Flag_text", "")).setup().get();
        // An empty "Flag_text" counts as nothing to share: the screen finishes during setup, and
        // nextStarted returns null.
        assertTrue(screen.isFinishing());
        assertNull(nextStarted());
    }
}
