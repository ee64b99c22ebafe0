package callback;

/**
 * Receives a named value to report, on the main thread (e.g. NotificationListenerReloaderWorker's
 * minutes since the last reload).
 */
public interface ProgressCallback {

    /**
     * The key says which value this is; the value is a whole number.
     */
    void report(String key, int value);

}
