/*
 * Gson model of a text with a default value and optional per-language translations. getTranslation
 * picks the text for a language and falls back to the default. isValid only looks at the default.
 */
package es.renlarel.json.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocalizedString implements Serializable {


    @SerializedName("predetermined")
    @Expose
    private String predetermined;

    @SerializedName("translations")
    @Expose
    private List<Translation> translations;

    public String getPredetermined() {
        return predetermined;
    }

    /**
     * Returns the text of the first valid translation whose language matches ignoring case; for
     * example "ES" matches "es". A null language, no translations or no match returns the default.
     */
    public String getTranslation(String language) {
        if (language != null) {
            if (translations != null && translations.size() > 0) {
                for (Translation trans : translations) {
                    if (trans.isValid() && trans.getLanguage().equalsIgnoreCase(language)) {
                        return trans.getText();
                    }
                }
            }
        }
        return getPredetermined();
    }

    public List<Translation> getTranslations() {
        return translations;
    }

    /**
     * Translations are ignored here; only a non-empty default counts.
     */
    public boolean isValid() {
        return predetermined != null && predetermined.length() != 0;
    }

    public void setPredetermined(String value) {
        predetermined = value;
    }

    public void setTranslations(List<Translation> newValues) {
        translations = newValues;
    }

}
