package logmodel;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An error stored by LogBuffer: its params ("type", "tag", "line_0".."line_n") and the time it was
 * stored. The natural order puts the newest entry first.
 */
public class LogEntry implements Comparable<LogEntry> {
    private final Bundle params;
    /**
     * Boxed so compareTo can use Long.compareTo. The constructor always sets it, so it is never
     * null.
     */
    private final Long timeMillis;

    public LogEntry(Bundle params, long timeMillis) {
        this.params = params != null ? params : new Bundle();
        this.timeMillis = timeMillis;
    }

    public Long getTimeMillis() {
        return this.timeMillis;
    }

    /**
     * Time, type and tag of the error in one line, e.g. "2024-01-31 10:20:30 ERROR load".
     */
    public String getMessage() {
        StringBuilder builder = new StringBuilder(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(this.timeMillis)));
        String type = this.params.getString("type");
        String tag = this.params.getString("tag");
        if (type != null) {
            builder.append(' ').append(type);
        }
        if (tag != null) {
            builder.append(' ').append(tag);
        }
        return builder.toString();
    }

    /**
     * The stack trace lines in order; empty when the error had no throwable.
     */
    public String[] getDetails() {
        List<String> lines = new ArrayList<>();
        // Reads line_0, line_1 and on up to the first missing index, so a gap ends the list early.
        for (int i = 0; this.params.containsKey("line_" + i); i++) {
            lines.add(this.params.getString("line_" + i));
        }
        return lines.toArray(new String[0]);
    }

    @Override
    public int compareTo(LogEntry other) {
        // The arguments are swapped, so sorting puts the larger time, the newest, first.
        return other.timeMillis.compareTo(this.timeMillis);
    }
}
