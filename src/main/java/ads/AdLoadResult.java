/*
 * Immutable pair of a success flag and a delay in milliseconds; AdInstance.createSuccessResult
 * fills the delay with the ad's load timeout.
 */
package ads;

public class AdLoadResult {
    private final boolean success;
    private final long delayMillis;

    public AdLoadResult(boolean success, long delayMillis) {
        this.success = success;
        this.delayMillis = delayMillis;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public boolean isSuccess() {
        return success;
    }
}
