package logging;

import android.content.Context;

import events.EventParam;

import es.torrivex.api.application.ApplicationBase;

/**
 * Counts the main screen's searches in analytics; only the length of the query is sent, never its
 * text.
 */
public class QueryLogger {

    public static void log(String query, Context context) {
        // A null query sends nothing; an empty one is counted with length 0.
        if (query == null) {
            return;
        }
        try {
            // Reporter failures are swallowed, so analytics never makes a search fail.
            ApplicationBase.findReporter(context).logEvent("search_query",
                    new EventParam("length", query.length()));
        } catch (Throwable ignored) {
        }
    }
}
