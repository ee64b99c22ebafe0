package storage;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * One JSON file in a folder of the app's cache, read back into an object with Gson.
 */
public class JsonStore {

    private final String folder;
    private final String fileName;
    private final Context context;
    /**
     * null until init runs, and it stays null without a context.
     */
    private File file;

    public JsonStore(String folder, String fileName, Context context) {
        this.folder = folder;
        this.fileName = fileName;
        this.context = context;
    }

    /**
     * Resolves the file and creates its folder. Without a context there is no file, and read
     * returns null.
     */
    public JsonStore init() {
        if (context != null) {
            File dir = new File(context.getCacheDir(), folder);
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if the folder is missing, read finds no
                // file and returns null.
                dir.mkdirs();
            }
            file = new File(dir, fileName);
        }
        return this;
    }

    /**
     * Returns null when the file is missing, empty or not valid JSON for the type.
     */
    public <T> T read(Class<T> type) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // An empty file makes Gson return null and malformed JSON throws and is caught; the
            // reader is closed either way.
            return new Gson().fromJson(reader, type);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
