/*
 * Bit-flag helpers over ints: a test for shared bits and a bitwise OR of many flags, each with
 * alias names.
 */
package app.util;

public class ActivityFeatures {
    /**
     * True when any flag shares a bit with number, so a 0 flag never matches; number 6 with flags
     * 1 and 4 gives 4 & 6 = 4, true. No flags gives false; a null array throws
     * NullPointerException.
     */
    public static boolean hasAnyFlag(int number, int... flags) {
        for (int flag : flags) {
            if ((flag & number) != 0) {
                return true;
            }
        }
        return false;
    }

    public static int combineFlags(int... flags) {
        if (flags == null || flags.length == 0) {
            return 0;
        }
        if (flags.length == 1) {
            return flags[0];
        }
        int result = flags[0];
        for (int i = 1; i < flags.length; i++) {
            result |= flags[i];
        }
        return result;
    }

    // Other names the callers use for the methods above.

    /** Same as hasAnyFlag. */
    public static boolean hasFlag(int number, int... flags) {
        return hasAnyFlag(number, flags);
    }

    /** Same as hasAnyFlag. */
    public static boolean containsAny(int number, int... flags) {
        return hasAnyFlag(number, flags);
    }

    /** Same as combineFlags. */
    public static int combine(int... flags) {
        return combineFlags(flags);
    }
}
