/*
 * Limits how often something may run: tryAcquire succeeds when at least the interval in
 * milliseconds has passed since the last success, and the first call passes because the last time
 * starts at zero.
 */
package app.device;

public class Throttle {

    private long lastTimeMillis;
    private final long intervalMillis;

    public Throttle(long time) {
        this.intervalMillis = time;
        lastTimeMillis = 0;
    }

    public boolean tryAcquire() {
        long nowMillis = System.currentTimeMillis();
        if(nowMillis - lastTimeMillis >= intervalMillis) {
            this.lastTimeMillis = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
