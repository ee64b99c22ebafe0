/*
 * Serializable text holder whose getter returns an empty string for missing text.
 */
package app.settings2;

import java.io.Serializable;

public class TextValue implements Serializable {
    private String text;

    public String getText() {
        return text != null ? text : "";
    }
}
