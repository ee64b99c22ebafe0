/*
 * Static string helpers: null-safe empty checks and defaults, first-letter capitalising, digit and
 * character filtering, random ids, stream reading, URL checks, and comparisons that skip one
 * leading char of code 8206, plus alias names.
 */
package app.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class StringUtils {
    /**
     * Only the first char is upper-cased, in the default locale, so "hELLO" gives "HELLO".
     */
    public static String capitalize(String string) {
        if (string == null || string.isEmpty()) {
            return string;
        }
        if (string.length() == 1) {
            return string.toUpperCase();
        }
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    /** Returns only the digit characters of the string. */
    public static String extractDigits(String string) {
        String digits = "";
        if (string != null) {
            for (int i = 0; i < string.length(); i++) {
                // Character.isDigit also accepts digits from scripts other than 0 to 9.
                if (Character.isDigit(string.charAt(i))) {
                    digits += string.charAt(i);
                }
            }
        }
        return digits;
    }

    /**
     * 20 chars drawn from the 52 ASCII letters.
     */
    public static String generateRandomId() {
        return randomFrom("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", 20);
    }

    /**
     * Draws each char uniformly, with repeats, using a new Random per call; empty characters makes
     * nextInt(0) throw, and length 0 gives "".
     */
    public static String randomFrom(String characters, int length) {
        Random rng = new Random();
        StringBuilder builder = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            builder.append(characters.charAt(rng.nextInt(characters.length())));
        }
        return builder.toString();
    }

    /**
     * Reads with the platform default charset and appends "\n" after every line, the last
     * included, so "\r\n" endings come out as "\n"; a read error returns the text read so far.
     */
    public static String readStream(InputStream inputStream) {
        StringBuilder response = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader((inputStream)));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine).append("\n");
            }
            br.close();
        } catch (Throwable ignored) {}
        return response.toString();
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * An empty other always matches at the first contains check; otherwise one leading char of
     * code 8206 is removed from each side and the test repeated. Null arguments throw
     * NullPointerException.
     */
    public static boolean containsIgnoreDirection(String string, String other) {
        if (string.contains(other)) {
            return true;
        } else {
            if (!string.isEmpty() && string.charAt(0) == 8206) {
                string = string.substring(1);
            }
            if (other.charAt(0) == 8206) {
                other = other.substring(1);
            }
            return string.contains(other);
        }
    }

    /**
     * Case-insensitive equality, retried after dropping one leading char of code 8206 from each
     * side.
     */
    public static boolean equalsIgnoreDirection(String string, String other) {
        if (string.equalsIgnoreCase(other)) {
            return true;
        } else {
            if (!string.isEmpty() && string.charAt(0) == 8206) {
                string = string.substring(1);
            }
            if (!other.isEmpty() && other.charAt(0) == 8206) {
                other = other.substring(1);
            }
            return string.equalsIgnoreCase(other);
        }
    }

    public static boolean isNotEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    public static String orEmpty(String string) {
        return string == null ? "" : string;
    }

    /**
     * Null or empty text gives "unknown"; any other text is returned as is.
     */
    public static String orUnknown(String string) {
        return isNullOrEmpty(string) ? "unknown" : string;
    }

    /**
     * True for text that parses as an absolute URL with a protocol java.net.URL knows (http,
     * https, ftp, file, jar). Null or empty text gives false.
     */
    public static boolean isUrl(String string) {
        if (isNullOrEmpty(string)) {
            return false;
        }
        try {
            new URL(string.trim());
            return true;
        } catch (MalformedURLException x) {
            return false;
        }
    }

    // Other names the callers use for the methods above.

    /** Same as equalsIgnoreDirection. */
    public static boolean sameText(String string, String other) {
        return equalsIgnoreDirection(string, other);
    }

    /** Same as extractDigits: a product id such as "donacion_2" gives "2". */
    public static String shortCode(String string) {
        return extractDigits(string);
    }

    /** Same as capitalize. */
    public static String sanitize(String string) {
        return capitalize(string);
    }

    /** Same as orEmpty. */
    public static String toLogText(String string) {
        return orEmpty(string);
    }

    /**
     * applies a filter to a text and deletes any character not matching listed ones.
     */
    public static String retainChars(String text, String filter) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Keeps, in order, each char of text found in filter: "a1-b2" with filter "0123456789"
        // gives "12".
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            if (filter.contains("" + text.charAt(i))) {
                result += text.charAt(i);
            }
        }
        return result;
    }
}
