/*
 * A language-and-text pair read from JSON by Gson. isValid requires both fields to be non-null and
 * the language to be non-empty, while an empty text string still counts as valid.
 */
package promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Translation implements Serializable {
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("text")
    @Expose
    private String text;

    public String getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }

    public boolean isValid() {
        return language != null && text != null && !language.isEmpty();
    }
}
