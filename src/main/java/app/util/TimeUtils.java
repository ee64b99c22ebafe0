/*
 * Returns a random int from min to max, both included, swapping reversed bounds; 3 and 5 give
 * nextInt(3) + 3, so 3, 4 or 5.
 */
package app.util;

import java.util.Random;

public class TimeUtils {
    public static int randomInRange(int min, int max) {
        if (min == max) {
            return min;
        }
        if (min > max) {
            return randomInRange(max, min);
        }
        int random;
        try {
            random = new Random().nextInt((max - min) + 1);
        } catch (Throwable x) { return 0; }
        return random + min;
    }
}
