package app.text;

/**
 * Lengths of time in milliseconds, as the callers multiply them.
 */
public class TimeConstants {
    /** One minute: the wait between purchase offers is drawn in minutes. */
    public static final long MINUTE_MILLIS = 60_000L;

    /** One minute: the age of the stored consent record is counted in these units. */
    public static final long MILLIS_PER_UNIT = MINUTE_MILLIS;

    /** One hour: an app-open ad is dropped after four. */
    public static final long PERIOD = 60L * MINUTE_MILLIS;

    /** One hour: the analytics consent dialog comes back after six. */
    public static final long PERIOD_MS = PERIOD;

    /** One day: a first read of the purchase-screen time seeds it seven days back. */
    public static final long ACTIVITY_PERIOD_MS = 24L * PERIOD;

    /** One minute: the purchase lists are due for a refresh after ten. */
    public static final long UPDATE_PERIOD_MS = MINUTE_MILLIS;
}
