/*
 * Gson model of one translation: a language code and its text.
 */
package es.renlarel.json.dialog;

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
        return this.language;
    }

    public String getText() {
        return this.text;
    }

    public boolean isValid() {
        // Needs a non-null, non-empty language and a non-null text. An empty text still counts as
        // valid.
        return (language == null || text == null || language.length() == 0) ? false : true;
    }

    public void setLanguage(String newLang) {
        language = newLang;
    }

    public void setText(String newTransl) {
        text = newTransl;
    }

}
