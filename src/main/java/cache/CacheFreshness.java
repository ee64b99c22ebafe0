package cache;

public class CacheFreshness {
    // Fresh while less than 72 hours have passed since the given timestamp
    public static boolean isFresh(int reserved, long timestampMillis) {
        // Hours truncate, so 71 h 59 min is fresh; future timestamps count fresh too.
        return ((System.currentTimeMillis() - timestampMillis) / 60000) / 60 < 72;
    }
}
