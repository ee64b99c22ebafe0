/*
 * Maps a string to one of ten palette colors by summing its char codes modulo the palette size,
 * and returns the last slash-separated segment of a path. Example: "ab" sums to 97 + 98 = 195, and
 * 195 % 10 = 5 picks Purple.
 */
package app.avatar;

import android.graphics.Color;
import android.text.TextUtils;

public class AvatarColorPicker {

    private static final int[] PALETTE = {
            Color.parseColor("#E44949"), // Crimson
            Color.parseColor("#FFB300"), // Gold
            Color.parseColor("#FFA726"), // Orange

            Color.parseColor("#26C6DA"), // Teal
            Color.parseColor("#5C6BC0"), // Indigo

            Color.parseColor("#AB47BC"), // Purple
            Color.parseColor("#9CCC65"), // Lime

            Color.parseColor("#66BB6A"), // Green
            Color.parseColor("#26A69A"), // Teal Green

            Color.parseColor("#42A5F5"), // Blue
    };

    public static int pickColor(String input) {
        int sum = 0;
        try {
            for (int i = 0; i < input.length(); i++) {
                sum += (int) input.charAt(i);
            }
        } catch (Exception e) {
            // A null input fails on length() and lands here, so it always gets index 9, Blue.
            sum = 9;
        }
        return PALETTE[sum % PALETTE.length];
    }

    public static String lastSegment(String path) {
        // Null or empty paths give an empty string.
        if (TextUtils.isEmpty(path)) return "";
        try {
            // Trailing empty parts are dropped by split, so "a/b/" gives "b"; "/" splits to an
            // empty array, the index fails and the path itself is returned.
            String[] parts = path.split("/");
            return parts[parts.length - 1];
        } catch (Exception e) {
            return path;
        }
    }
}
