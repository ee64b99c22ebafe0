/*
 * Reads a monotonic clock in nanoseconds and converts it to milliseconds.
 */
package app.time;

import com.facebook.common.internal.DoNotStrip;
import com.facebook.common.time.MonotonicClock;

import java.util.concurrent.TimeUnit;

public final class MonotonicMillis {
    /**
     * TimeUnit conversion truncates, so 1999999 ns becomes 1 ms.
     */
    @DoNotStrip
    public static long nowMillis(MonotonicClock clock) {
        return TimeUnit.NANOSECONDS.toMillis(clock.nowNanos());
    }
}
