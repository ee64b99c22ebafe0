/*
 * Checks sharing through the app's file provider. Each test shares something and reads back the
 * chooser intent that was started. The shared helper follows the chooser to its send intent and
 * stream URI, then queries the provider for the copy's name and size. Non-picture files must
 * arrive byte for byte. For a picture shared by a free user, a watermark must appear near the
 * bottom-right corner, while an ad-free user's share from a viewer must be the unchanged picture.
 */
package app.share;

import static color.dev.com.whatsremoved.ui.principal3.viewer3.KeptItems.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.database.Cursor;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.storage2.FileDirs;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;
import es.torrivex.api.application.ApplicationBase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileShareHelperTest {

    @Before
    public void setUp() throws Exception {
        freshFileProvider();
    }

    /**
     * Builds a 400 by 400 all-white PNG at quality 100, so any non-white pixel in a shared copy
     * was added by the share.
     */
    private static File whitePicture(String name) throws Exception {
        Bitmap white = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        white.compress(Bitmap.CompressFormat.PNG, 100, png);
        return keptFile(name, png.toByteArray());
    }

    /** The copy a share hands on, found through the app's FileProvider. */
    private static File shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("color.dev.com.whatsremoved.provider", uri.getAuthority());
        // The provider answers a query on the shared URI with a display name and size; the copy is
        // looked up by that name in the share folder.
        try (Cursor row = app().getContentResolver().query(uri, null, null, null, null)) {
            row.moveToFirst();
            File copy = new File(FileDirs.getShareDir(app()), row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The size the provider reports must match the copy's real length on disk.
            assertEquals(copy.length(), row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            return copy;
        }
    }

    @Test
    public void sharesAFileAndATextThroughTheAppsProvider() throws Exception {
        File document = keptFile("DOC-3.pdf", "pdf".getBytes());
        FileShareHelper.shareFile(document, true, host());
        assertArrayEquals(Files.readAllBytes(document.toPath()), Files.readAllBytes(shared(nextStarted()).toPath()));

        FileShareHelper.shareText("Ana: see you at 8", host());
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only containment is required, so the shared text may carry more than the message.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Ana: see you at 8"));
    }

    /**
     * Needs the build to serve the app's assets (the watermark pictures) and to open java.io to
     * Robolectric's file streams (BitmapFactory.decodeFile).
     */
    @Test
    public void aFreeUsersSharedPictureCarriesTheWatermark() throws Exception {
        FileShareHelper.shareFile(whitePicture("IMG-4.png"), true, host());
        Bitmap copy;
        try (FileInputStream in = new FileInputStream(shared(nextStarted()))) {
            copy = BitmapFactory.decodeStream(in);
        }
        // The copy keeps the original width, so the mark's geometry can be checked against 400.
        assertEquals(400, copy.getWidth());
        assertEquals(Color.WHITE, copy.getPixel(20, 20));
        // the mark: a quarter of the width, one twentieth of it from the bottom-right corner
        assertNotEquals(Color.WHITE, copy.getPixel(330, 372));
        // (390, 390) lies in the 20-pixel margin, so it stays white.
        assertEquals(Color.WHITE, copy.getPixel(390, 390));
    }

    @Test
    public void anAdFreeUsersShareFromAViewerIsThePictureItself() throws Exception {
        // Turns on the temporary premium state, so this user counts as ad-free.
        ApplicationBase.findComponent(app()).getBannerManager().setTemporalPremium(true, 5);
        File picture = whitePicture("IMG-5.png");
        ActivityViewerBase.openViewer(store("", picture, "WhatsApp", 1_700_000_000_000L), CHAT,
                ActivityViewerBase.ViewMode.RESTORE, host());
        // Launching the viewer's intent starts it; in restore mode it then starts the chooser,
        // which is read next.
        launch(nextStarted());
        // No watermark is added, so the shared bytes equal the original file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(shared(nextStarted()).toPath()));
    }
}
