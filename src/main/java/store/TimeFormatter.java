package store;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a time in milliseconds as a fixed UTC date and time, so the same instant always gives
 * the same text whatever the device's zone or language.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * For example 0 gives "1970-01-01 00:00:00".
     */
    public static String format(long timeMillis) {
        // A new formatter on every call, as SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }
}
