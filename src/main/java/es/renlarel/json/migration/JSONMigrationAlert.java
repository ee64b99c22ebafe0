/*
 * Holds a migration alert read by Gson, with only the @Expose fields mapped from the JSON keys
 * shown. Each text getter resolves a LocalizedString for the given language, so each of those keys
 * must be present before its getter is called.
 */
package es.renlarel.json.migration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import es.renlarel.json.dialog.LocalizedString;

public class JSONMigrationAlert {

    @Expose
    @SerializedName("cancelable")
    private Boolean cancelable;

    @Expose
    @SerializedName("url")
    private LocalizedString url;

    @Expose
    @SerializedName("title")
    private LocalizedString title = null;

    @Expose
    @SerializedName("body")
    private LocalizedString body = null;

    @Expose
    @SerializedName("promo")
    private LocalizedString promo = null;

    public String getBody(String defaultLanguage) {
        return this.body.getTranslation(defaultLanguage);
    }

    public String getPromo(String defaultLanguage) {
        return this.promo.getTranslation(defaultLanguage);
    }

    public String getTitle(String defaultLanguage) {
        return this.title.getTranslation(defaultLanguage);
    }

    public String getUrl(String defaultLanguage) {
        return this.url.getTranslation(defaultLanguage);
    }

    public boolean isCancelable() {
        // Unboxes the Boolean, so a JSON without "cancelable" throws NullPointerException here.
        return this.cancelable;
    }
}
