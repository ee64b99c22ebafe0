package message;

import android.graphics.Color;

import app.avatar.AvatarColorPicker;

/**
 * The placeholder picture of a sender without a cached photo: the sender's initial on a circle
 * tinted with the sender's colour.
 */
public class MessageFormatter {

    /**
     * The caption of the placeholder: the first letter or digit of the name, upper-cased; "" when
     * the name has none.
     */
    public static String formatTime(String name) {
        // A null name gives the empty caption, like a name without letters or digits.
        if (name == null) {
            return "";
        }
        // Leading spaces and symbols are skipped: "(x-ray" gives "X", and "!!!" gives "".
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                return String.valueOf(Character.toUpperCase(c));
            }
        }
        return "";
    }

    /**
     * The sender's palette colour for the circle, with black or white text, whichever reads
     * better on it.
     */
    public static MessageStyle styleFor(String name) {
        int iconColor = AvatarColorPicker.pickColor(name);
        // Perceived brightness from 0 to 1: white gives 1.0, pure red (255,0,0) gives 0.299, and
        // yellow (255,255,0) gives 0.886.
        double luminance = (0.299 * Color.red(iconColor) + 0.587 * Color.green(iconColor)
                + 0.114 * Color.blue(iconColor)) / 255;
        // Above 0.6 the text is black, so yellow gets black text and red gets white.
        int textColor = luminance > 0.6 ? Color.BLACK : Color.WHITE;
        return new MessageStyle(iconColor, textColor);
    }
}
