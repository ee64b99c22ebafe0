package app.text;

import android.text.Spanned;

/**
 * Plain text of styled notification text (a title or message kept as a SpannableString): the
 * characters without their spans.
 */
public class SpannedText {

    public static String toText(Spanned spanned) {
        if (spanned == null) {
            return null;
        }
        // The builder is sized to the length up front. Appending copies the characters and leaves
        // the spans behind.
        return new StringBuilder(spanned.length()).append(spanned).toString();
    }
}
