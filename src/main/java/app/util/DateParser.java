/*
 * Parses text to a long, falling back to a default (0 unless given) on null or non-numeric text,
 * so "0" and "abc" both give 0.
 */
package app.util;

public class DateParser {
    public static long parseLong(String string) {
        return parseLongOr(string, 0);
    }

    public static long parseLongOr(String string, long defaultValue) {
        try {
            return Long.parseLong(string);
        } catch (Exception x) {
            return defaultValue;
        }
    }

    /** Same as parseLong. */
    public static long parse(String string) {
        return parseLong(string);
    }
}
