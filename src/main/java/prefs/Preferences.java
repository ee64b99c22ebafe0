package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper over one SharedPreferences file. Without a name it uses the app's default file.
 * <p>
 * The notification listener runs in its own process and writes the same files as the app, so no
 * value is kept here: every get and put opens the file again, in multi-process mode, which makes
 * Android reload it when the other process has changed it. Only the application context is kept
 * (set by init), for the constructors that take no Context.
 */
public class Preferences implements PreferencesStore {

    /**
     * Application context from init; null until init runs in this process, and until then the
     * constructors without a Context throw.
     */
    private static Context appContext;

    private final Context context;
    private final String name;

    /**
     * Called once per process from ApplicationBase.onCreate, before any store is opened.
     */
    public static void init(Context context) {
        if (context != null) {
            // Keeps the application context rather than an activity, so the static field holds no
            // screen; falls back to the given context when there is none.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Opens the default file once, so Android starts loading it from disk in the background
     * before the first read.
     */
    public static void prepare(Context context) {
        if (context != null) {
            try {
                // Any failure is ignored: this only warms the file, and each later get or put
                // opens it again.
                new Preferences(context).open();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The default file. Needs init to have run in this process.
     */
    public Preferences() {
        this(null, null);
    }

    /**
     * The file with this name. Needs init to have run in this process.
     */
    public Preferences(String name) {
        this(name, null);
    }

    /**
     * The default file, opened through the given context.
     */
    public Preferences(Context context) {
        this(null, context);
    }

    /**
     * The file with this name, opened through the given context (or the one from init when null).
     */
    public Preferences(String name, Context context) {
        // An explicit context wins over the one from init.
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            throw new IllegalStateException("Preferences.init has not been called");
        }
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Without a name, this is Android's default file: the package a.b gives "a.b_preferences".
        this.name = name != null ? name : this.context.getPackageName() + "_preferences";
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences open() {
        // MODE_MULTI_PROCESS is deprecated, hence the suppression, but it is what makes Android
        // re-read a file the listener's process has changed.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return open().getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return open().getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return open().getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return open().getString(key, defaultValue);
    }

    /**
     * Returns a copy, so the caller may change it without touching the stored set.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // Read with a null default so a stored set is always copied, while the caller's default
        // comes back as given.
        Set<String> stored = open().getStringSet(key, null);
        return stored == null ? defaultValue : new HashSet<>(stored);
    }

    public Set<String> loadStringSet(String key, Set<String> defaultValue) {
        return getStringSet(key, defaultValue);
    }

    // put* hand the write to Android in the background (apply); save* write to disk before
    // returning (commit).

    @Override
    public void putBoolean(String key, boolean value) {
        // apply returns at once; this process sees the value immediately, but the disk, and so the
        // other process, get it later.
        open().edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        open().edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        open().edit().putLong(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        open().edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        open().edit().putStringSet(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        // Blocks until written, so the value is on disk before this returns and another process
        // can read it.
        open().edit().putBoolean(key, value).commit();
    }

    public void saveInt(String key, int value) {
        open().edit().putInt(key, value).commit();
    }

    public void saveLong(String key, long value) {
        open().edit().putLong(key, value).commit();
    }

    public void saveString(String key, String value) {
        open().edit().putString(key, value).commit();
    }

    public void saveStringSet(String key, Set<String> value) {
        open().edit().putStringSet(key, value).commit();
    }
}
