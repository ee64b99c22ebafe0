/*
 * Holds one string and returns left rotations of it, used as decoder keys.
 */
package app.settings;

public class RotatedString {
    private final String value;

    public RotatedString(String str) {
        this.value = str;
    }

    /**
     * The start index is |i| modulo the length, so for "abcde" both rotate(2) and rotate(-2) give
     * "cdeab". An empty value throws ArithmeticException.
     */
    public final String rotate(int i) {
        StringBuilder result = new StringBuilder();
        int start = Math.abs(i) % this.value.length();
        for (int i2 = start; i2 < this.value.length(); i2++) {
            result.append(this.value.charAt(i2));
        }
        for (int j = 0; j < start; j++) {
            result.append(this.value.charAt(j));
        }
        return result.toString();
    }
}
