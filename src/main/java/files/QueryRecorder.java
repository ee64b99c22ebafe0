/*
 * record reads the stored list through getRecent, moves the query to the front, trims it and
 * writes the whole list back as one JSON array string. getRecent is therefore both the reader and
 * the first step of every write.
 */
package files;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import prefs.Preferences;

/**
 * The user's recent searches on the main screen, newest first, at most ten, kept in the
 * preferences.
 */
public class QueryRecorder {

    private static final String KEY_QUERIES = "recent_queries";
    private static final int MAX_QUERIES = 10;

    public static void record(String query, Context context) {
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        List<String> queries = getRecent(context);
        // remove(Object) drops an earlier equal entry, so a repeated query moves to the front
        // instead of appearing twice. The match is exact, so "Cat" and "cat " stay as two entries.
        queries.remove(query);
        queries.add(0, query);
        // Cuts from the end: with ten stored, an eleventh new query drops the oldest.
        while (queries.size() > MAX_QUERIES) {
            queries.remove(queries.size() - 1);
        }
        new Preferences(context).saveString(KEY_QUERIES, new JSONArray(queries).toString());
    }

    public static List<String> getRecent(Context context) {
        List<String> queries = new ArrayList<>();
        try {
            // A missing key reads as "[]". If parsing fails, the catch keeps the entries read
            // before the failure.
            JSONArray array = new JSONArray(new Preferences(context).getString(KEY_QUERIES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                queries.add(array.getString(i));
            }
        } catch (Exception ignored) {
        }
        return queries;
    }
}
