package app.restore;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import app.removed.MessageStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The user's choices for file detection, as the onboarding leaves them: all-files access, WhatsApp
 * (installed, label "WhatsApp") selected, detection on and its images folder watched.
 */
public final class MediaFixture {
    /**
     * Used both as the installed package and as the group of the app's record table.
     */
    public static final String PKG = "com.whatsapp";

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created by the constructor below the external storage directory. Tests put their files in or
     * next to it.
     */
    public final File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");

    public MediaFixture() {
        // A storage volume (Robolectric has none, and Android reads the grant for the first one),
        // then all-files access as the user grants it on the system screen.
        ShadowEnvironment.addExternalDir("sdcard");
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(app.getPackageManager()).installPackage(info);
        AppSelection.addSelectedApp(PKG, app);
        SettingsStore.setDetectFiles(true, app);
        folder.mkdirs();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A single watched folder. Tests that need more read this list back, extend it and save it
        // again.
        SettingsStore.saveFolders(new ArrayList<>(Collections.singletonList(new MediaFile(root, folder))), app);
    }

    /** A file of the given size (files of equal size seen within 10 s count as one). */
    public static File write(File file, int size) throws IOException {
        // Parent directories are created, so callers can name nested paths such as
        // "notification/n.png".
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        // The content depends only on the size, so files of equal size have equal bytes. Tests
        // identify a file by its length.
        for (int i = 0; i < size; i++) data[i] = (byte) (size + i);
        Files.write(file.toPath(), data);
        return file;
    }

    public static File aged(File file, long days) {
        // Days converted to milliseconds: 4 days = 4 × 86,400,000 = 345,600,000 ms before now.
        file.setLastModified(System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L);
        return file;
    }

    /** Waits (up to 5 s) for work on the app's threads, running what they post to the main thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Five seconds in nanoseconds. nanoTime is monotonic, so clock changes do not affect the
        // deadline.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            // Robolectric runs tasks posted to the main looper only when it is idled, so each pass
            // runs what the worker threads have posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle once the condition holds, so callbacks posted with the final result have
        // also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "interprete" (file path) of each row of a record table. */
    public ArrayList<String> filePaths(String group) {
        ArrayList<String> out = new ArrayList<>();
        // Rows with an empty path are left out. The rows are ordered by id, so the list order is
        // stable.
        try (Cursor c = app.getContentResolver().query(MessageStore.contentUri(group),
                new String[]{"interprete"}, "interprete != ''", null, "id")) {
            while (c != null && c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }
}
