/*
 * Compares two chars, optionally ignoring case, and passes char-to-text formatting on to CharText.
 */
package app.text2;

class CharCompare extends CharBase {
    public static final boolean charsEqual(char c1, char c2, boolean ignoreCase) {
        if (c1 == c2) {
            return true;
        } else if (ignoreCase) {
            c1 = Character.toUpperCase(c1);
            c2 = Character.toUpperCase(c2);
            // Checking lowercase after uppercase also matches letters whose upper and lower forms
            // don't map back one to one.
            if (c1 == c2 || Character.toLowerCase(c1) == Character.toLowerCase(c2)) {
                return true;
            }
        }
        return false;
    }

    public static String charToString(char ch) {
        return CharText.format(ch);
    }
}
