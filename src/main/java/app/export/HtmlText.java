package app.export;

import android.text.TextUtils;

/**
 * Escapes text for the exported HTML page.
 */
final class HtmlText {

    /**
     * Not instantiated; the class only holds the static escape.
     */
    private HtmlText() {
    }

    /**
     * The text with the HTML special characters escaped; null gives "".
     */
    static String escape(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }
}
