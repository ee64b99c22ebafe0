/*
 * Converts between a flat JSON object string and an Android Bundle, with alias names for both
 * directions.
 */
package app.util;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class BundleCodec {
    /**
     * Only int, long, double, String, boolean and float values are copied; nested objects, arrays
     * and JSON null are skipped. Text that fails to parse leaves the bundle empty.
     */
    public static Bundle toBundle(String jsonString) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                if (value instanceof Integer) {
                    bundle.putInt(key, (int) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (long) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (double) value);
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (float) value);
                }
            }
        } catch (Throwable x) {}
        return bundle;
    }

    public static String toJson(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        JSONObject json = new JSONObject();
        // Iterate over all keys in the bundle and add their values to JSONObject
        for (String key : keys) {
            // A key whose value can't be put is left out instead of ending the whole conversion.
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (Throwable ignored) {}
        }
        return json.toString();
    }

    // Other names the callers use for the methods above.

    /** Same as toJson. */
    public static String encode(Bundle bundle) {
        return toJson(bundle);
    }

    /** Same as toBundle. */
    public static Bundle decode(String jsonString) {
        return toBundle(jsonString);
    }
}
