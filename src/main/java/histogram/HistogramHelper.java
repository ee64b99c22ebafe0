/*
 * Static pass-through that forwards a histogram key, value range, bucket count, time unit and int
 * value unchanged to the bridge's method a, in the same order.
 */
package histogram;

import com.yandex.div.histogram.HistogramBridge;

import java.util.concurrent.TimeUnit;

public final class HistogramHelper {

    public static void record(
        HistogramBridge hg,
        String key,
        long min,
        long max,
        long numBuckets,
        TimeUnit unit,
        int value
    ) {
        hg.a(key, min, max, numBuckets, unit, value);
    }
}
