package prefs;

/**
 * Typed key/value access to one preferences file. Preferences is the implementation.
 */
public interface PreferencesStore {

    /**
     * Getters return defaultValue when the key is not stored; puts may reach the file later.
     */
    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    long getLong(String key, long defaultValue);

    void putLong(String key, long value);

    String getString(String key, String defaultValue);

    void putString(String key, String value);
}
