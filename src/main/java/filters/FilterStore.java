/*
 * addFilter reads the whole list through getFilters, appends to it, and save rewrites the whole
 * JSON array. Each add is therefore a read, change and write of one preference string. getFilters
 * and save are the two ends of one mapping, with the keys keyword, type and apps.
 */
package filters;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

import prefs.Preferences;

/**
 * The keyword filters of the laboratory screens, kept as one JSON list in the "Filters"
 * preferences. A filter has a keyword, the apps it applies to, and a type: 1 every message, 2 the
 * history only, 3 the detected (deleted) messages only.
 */
public class FilterStore {

    public static final int TYPE_ALL = 1;
    public static final int TYPE_HISTORY = 2;
    public static final int TYPE_DETECTED = 3;

    private static final String PREFERENCES = "Filters";
    private static final String KEY_FILTERS = "filters";

    /**
     * One saved filter.
     */
    public static class Filter {
        private final String keyword;
        private final int type;
        private final List<String> apps;

        public Filter(String keyword, int type, List<String> apps) {
            this.keyword = keyword;
            this.type = type;
            // A null app list becomes empty, so save always writes an apps array.
            this.apps = apps != null ? apps : new ArrayList<>();
        }

        public String getKeyword() {
            return keyword;
        }

        public int getType() {
            return type;
        }

        public List<String> getApps() {
            return apps;
        }
    }

    /**
     * Duplicates are not checked: the same keyword and type added twice are stored twice. If
     * reading fails part way, only the filters read before the failure are written back with the
     * new one.
     */
    public static void addFilter(List<String> apps, String keyword, int type, Context context) {
        List<Filter> filters = getFilters(context);
        filters.add(new Filter(keyword, type, apps));
        save(filters, context);
    }

    /**
     * The saved filters in the order they were added; an unreadable store reads as empty.
     */
    public static List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new Preferences(PREFERENCES, context).getString(KEY_FILTERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                List<String> apps = new ArrayList<>();
                // optJSONArray gives null for a missing apps key, leaving an empty list. The opt
                // defaults below likewise give a blank keyword and TYPE_ALL for missing fields.
                JSONArray appArray = object.optJSONArray("apps");
                if (appArray != null) {
                    for (int n = 0; n < appArray.length(); n++) {
                        apps.add(appArray.getString(n));
                    }
                }
                filters.add(new Filter(object.optString("keyword", ""), object.optInt("type", TYPE_ALL), apps));
            }
        } catch (Exception e) {
            // Logged and not thrown. getJSONObject and getString throw on an entry of the wrong
            // kind, which ends the loop with the filters read so far.
            AppLogger.log(e);
        }
        return filters;
    }

    private static void save(List<Filter> filters, Context context) {
        try {
            JSONArray array = new JSONArray();
            for (Filter filter : filters) {
                JSONObject object = new JSONObject();
                object.put("keyword", filter.getKeyword());
                object.put("type", filter.getType());
                // Stores the app names as a nested array, the same shape getFilters reads back.
                object.put("apps", new JSONArray(filter.getApps()));
                array.put(object);
            }
            // Written only after the whole array is built, so an exception while building leaves
            // the stored list unchanged.
            new Preferences(PREFERENCES, context).saveString(KEY_FILTERS, array.toString());
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }
}
