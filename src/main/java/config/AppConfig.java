package config;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote configuration of the middle screens (interface version, features, notices). No remote
 * service is bundled (Firebase Remote Config is not served), so a key answers the in-app default
 * given here, or 0 / false / "" for a key without one.
 */
public class AppConfig {

    private final Map<String, Object> values = new HashMap<>();

    public AppConfig() {
    }

    public AppConfig(Map<String, Object> defaults) {
        if (defaults != null) {
            values.putAll(defaults);
        }
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value != null ? value.toString() : "";
    }
}
