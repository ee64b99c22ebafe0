/*
 * Checks the notification-image flow end to end. A photo served by a content URI is first copied
 * to the cache under a name derived from that URI and id 3. Saving the same URI and id then moves
 * the bytes into the app's kept folder, writes a record that both the default feed and the
 * package's own list return, and posts a notification. The cached copy must be gone afterwards.
 */
package app.restore;

import static app.restore.MediaFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import alerts.AlertStore;

import app.prefs.SettingsStore;
import app.storage2.FileDirs;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationImagesTest {

    /**
     * Job 5: the photo of a message notification is copied to the cache when the message arrives,
     * and kept with the app's records (and announced) when the message is deleted.
     */
    @Test
    public void photoOfAMessageIsCachedThenKeptWithTheMessage() throws Exception {
        MediaFixture fx = new MediaFixture();
        SettingsStore.setNotificationFiles(true, fx.app);
        Uri uri = Uri.parse("content://com.whatsapp.provider.media/item/77");
        // The shadow resolver serves 33 zero bytes for this URI, so every later size check expects
        // 33.
        shadowOf(fx.app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[33]));

        NotificationImages.cacheNotificationImage(uri, 3, fx.app);
        // The cache path is computed from the same URI and id; the copy may not be complete yet,
        // so the test waits on its length.
        File cached = NotificationImages.notificationFile(uri, 3, fx.app);
        await(() -> cached.length() == 33);

        NotificationImages.saveNotificationImage(uri, 3, MediaFixture.PKG, new AlertStore(fx.app.getContentResolver()), fx.app);
        NotificationManager nm = (NotificationManager) fx.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Saving is only treated as done once a notification with this id has been posted.
        await(() -> shadowOf(nm).getNotification(987687) != null);

        // The file name joins the URI's authority and path segments with underscores and adds
        // ".png", so ".../item/77" ends in "_item_77.png".
        String path = "/WhatsRemoved/Imagen/com_whatsapp_provider_media_item_77.png";
        // A null package lists the default feed; both listings must hold this single record.
        assertEquals("[" + path + "]", fx.filePaths(null).toString());
        assertEquals("[" + path + "]", fx.filePaths(MediaFixture.PKG).toString());
        // The record path resolves back to the real kept file, which must still hold all 33 bytes.
        assertEquals(33, FileDirs.findExistingFile(path, fx.app).length());
        assertFalse(cached.exists());
    }
}
