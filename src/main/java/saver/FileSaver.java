package saver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Saves a file where the user chooses, through the system document picker (Storage Access
 * Framework): the picker creates the document and the callback gets its Uri with an open stream
 * to write into. The callback closes the stream.
 */
public class FileSaver {

    /**
     * Gives each registration its own key, so pickers opened one after another never share one.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    public interface SaveCallback {

        /**
         * The user closed the picker without choosing, or the document could not be opened.
         */
        void onCancelled();

        void onFileCreated(Uri uri, OutputStream stream);
    }

    /**
     * Opens the picker with the suggested name and the MIME type of its extension. It may be
     * called from any thread; the picker is started on the activity's UI thread.
     */
    public static void save(final String name, final ComponentActivity activity, final SaveCallback callback) {
        // Moves the work to the UI thread, where the launcher is registered and the picker
        // launched.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    launch(name, activity, callback);
                } catch (Throwable t) {
                    // A failure to register or launch, such as no app handling the intent, is
                    // reported as a cancel, so the caller still hears back.
                    callback.onCancelled();
                }
            }
        });
    }

    private static void launch(String name, final ComponentActivity activity, final SaveCallback callback) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeType(name))
                .putExtra(Intent.EXTRA_TITLE, name);

        // Registered without a lifecycle so it can be started after onCreate; it is unregistered
        // as soon as the result arrives.
        final AtomicReference<ActivityResultLauncher<Intent>> holder = new AtomicReference<>();
        holder.set(activity.getActivityResultRegistry().register(
                "saver.FileSaver#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    // Unregistered before delivering, so the key is freed even if the callback
                    // throws.
                    holder.get().unregister();
                    deliver(result, activity, callback);
                }));
        holder.get().launch(intent);
    }

    private static void deliver(ActivityResult result, Activity activity, SaveCallback callback) {
        // Any result other than RESULT_OK, or one without data or a Uri, counts as a cancel.
        Uri uri = result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                ? result.getData().getData() : null;
        if (uri == null) {
            callback.onCancelled();
            return;
        }
        OutputStream stream;
        try {
            // openOutputStream may throw or return null; both end as a cancel. Once handed over,
            // the stream belongs to the callback.
            stream = activity.getContentResolver().openOutputStream(uri);
        } catch (Throwable t) {
            stream = null;
        }
        if (stream == null) {
            callback.onCancelled();
        } else {
            callback.onFileCreated(uri, stream);
        }
    }

    /**
     * The MIME type of a file name's extension, or "application/octet-stream" when it is unknown.
     */
    public static String mimeType(String name) {
        String ext = "";
        if (name != null) {
            int dot = name.lastIndexOf('.');
            // The text after the last dot, lower-cased without locale rules: "Song.MP3" gives
            // "mp3", "a.tar.gz" gives "gz".
            if (dot >= 0) ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        // No dot or a trailing dot leaves the extension empty and skips the lookup.
        String type = ext.length() == 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Used only when the platform table has no type for opus.
        if (type == null && ext.equals("opus")) type = "audio/ogg";
        return type == null ? "application/octet-stream" : type;
    }
}
