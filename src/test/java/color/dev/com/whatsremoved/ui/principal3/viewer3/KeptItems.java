package color.dev.com.whatsremoved.ui.principal3.viewer3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.list.DeletedItem;
import app.removed.MessageStore;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;
import records.NotificationRecord;

/**
 * Test helper: kept files and records stored through the app's own stores, and the
 * intents the app starts.
 */
public final class KeptItems {

    public static final String CHAT = "com.whatsapp";

    private KeptItems() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric gives each test its own app folders, while androidx's FileProvider keeps the
     * folders it resolved in a static cache for the life of the JVM: cleared, the provider serves
     * this test's folders (in a device's process the folders never change).
     */
    public static void freshFileProvider() throws ReflectiveOperationException {
        // Reaches a private androidx field by name, so this breaks if the library renames or
        // removes "sCache".
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A kept file of this name in the folder of its type, as the backup writes it. */
    public static File keptFile(String name, byte[] data) throws IOException {
        // The folder is chosen from the file name's type, the same way deletion looks it up.
        File file = new File(FileDirs.getDirForType(FileDeleter.dirTypeFor(name), app()), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Stores a record in the chat's table as the capture does ("" for no file), and reads back the
     * chat's newest record as the message list does.
     */
    public static DeletedItem store(String message, File file, String info, long time) {
        MessageStore store = MessageStore.of(CHAT, app());
        // The path is stored as FileDirs records it, relative to the app rather than absolute. An
        // empty string means no file.
        store.insert2(new NotificationRecord(message, null,
                file == null ? "" : FileDirs.toRecordPath(file, app()), info, "" + time, 1));
        Cursor cursor = store.query(null, null, false, -1, -1);
        DeletedItem item = new DeletedItem();
        // Column positions follow the chat table: 0 id, 2 message, 3 directory, 4 info, 5 time, 6
        // state.
        item.setId(Integer.parseInt(cursor.getString(0)));
        item.setMessage(cursor.getString(2));
        item.setDirectory(cursor.getString(3));
        item.setInfo(cursor.getString(4));
        item.setDeletedTimeText(cursor.getString(5));
        item.setState(cursor.getInt(6));
        cursor.close();
        return item;
    }

    /**
     * The next intent the app started, other than the SDK rules' hand-overs (the "not original"
     * and purchase-block screens); null when none.
     */
    public static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().startsWith("es.torrivex.sdk.activity.types."));
        return intent;
    }

    /** The next request for a result (a system picker) made; plain starts are left out. */
    public static Intent nextForResult(Activity activity) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request != null && request.requestCode < 0);
        return request == null ? null : request.intent;
    }

    /** Builds the activity an intent names, as Android would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A plain activity to start screens from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Lets the ads layer's minimum gap between two requests (300 ms, on the real clock) pass, so
     * that the next request is not dropped.
     */
    public static void adsGap() throws InterruptedException {
        // 350 ms is the 300 ms gap plus a 50 ms margin. The gap is measured on the real clock, not
        // the looper's.
        Thread.sleep(350);
    }

    /** Waits for a condition set by a background thread, running the main looper meanwhile. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 × 20 ms, about 5 s of real time. The result is returned rather than failing,
        // so callers must assert it.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs only tasks due now, without moving the looper clock forward.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
