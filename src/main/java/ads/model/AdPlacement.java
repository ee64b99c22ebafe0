package ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ad format of one network, as configured (read from the ads configuration) and as used at
 * run time: ad unit, priority among the networks, timeouts, and the retry delay after a failed
 * load, which grows with each failure in a row.
 */
public class AdPlacement {

    /** Longest wait between two load attempts. */
    private static final long MAX_RETRY_DELAY = 10L * 60_000L;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("id")
    @Expose
    private String adUnitId;

    @SerializedName("enabled")
    @Expose
    private boolean enabled = true;

    @SerializedName("priority")
    @Expose
    private int priority;

    @SerializedName("load_timeout")
    @Expose
    private long loadTimeout;

    @SerializedName("show_timeout")
    @Expose
    private long showTimeout;

    /** Failed loads in a row; cleared by a load or by an ad found ready. */
    private transient int retries;

    /**
     * Used when reading the configuration; enabled keeps its default of true.
     */
    public AdPlacement() {
    }

    private AdPlacement(String name, String adUnitId, int priority, long loadTimeout, long showTimeout) {
        this.name = name;
        this.adUnitId = adUnitId;
        this.priority = priority;
        this.loadTimeout = loadTimeout;
        this.showTimeout = showTimeout;
    }

    /**
     * A fullscreen placement (interstitial, rewarded): keeps the configured load and show
     * timeouts. Null when the network has no such format configured, or it is disabled.
     */
    public static AdPlacement createFullscreen(boolean testMode, String testAdUnitId, AdPlacement config) {
        AdPlacement placement = create(testMode, testAdUnitId, config);
        if (placement != null) {
            // Negative configured values become 0.
            placement.loadTimeout = Math.max(0L, config.loadTimeout);
            placement.showTimeout = Math.max(0L, config.showTimeout);
        }
        return placement;
    }

    /**
     * A placement without timeouts (splash, banner). In test mode the network's test ad unit
     * replaces the configured one. Null when the network has no such format configured, it is
     * disabled, or it has no ad unit.
     */
    public static AdPlacement create(boolean testMode, String testAdUnitId, AdPlacement config) {
        if (config == null || !config.enabled) {
            return null;
        }
        // In test mode the configured unit is ignored, even when it is set.
        String unit = testMode ? testAdUnitId : config.adUnitId;
        if (unit == null || unit.isEmpty()) {
            return null;
        }
        // Without a configured name, the ad unit id serves as the name.
        String placementName = config.name != null ? config.name : unit;
        // The run-time copy starts with no timeouts and no failures counted.
        return new AdPlacement(placementName, unit, config.priority, 0L, 0L);
    }

    public String getName() {
        return name;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Higher goes first among the networks that have an ad ready.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * After an ad of this placement was shown, how long the next optional ad waits.
     */
    public long getLoadTimeout() {
        return loadTimeout;
    }

    /**
     * The least time since the last shown ad before this placement shows one.
     */
    public long getShowTimeout() {
        return showTimeout;
    }

    /**
     * Synchronized with getRetryDelay so the counter stays consistent across threads.
     */
    public synchronized void resetRetries() {
        retries = 0;
    }

    /**
     * Counts one more failure and returns the wait before the next attempt: 5 s per failure in a
     * row after a network error, 60 s per failure otherwise, at most 10 minutes. For example the
     * third no-fill in a row waits 180 s.
     */
    public synchronized Long getRetryDelay(AdErrorCode errorCode) {
        // Counted before the delay is worked out, so the first failure already waits one full
        // step.
        retries++;
        long base = errorCode == AdErrorCode.ERROR_CODE_NETWORK_ERROR ? 5_000L : 60_000L;
        // The 600 s cap is reached at the 10th failure in a row with 60 s steps, at the 120th with
        // 5 s steps.
        return Math.min(base * retries, MAX_RETRY_DELAY);
    }
}
