/*
 * Gson model of a dialog button with localized text and a target URL. isValid decides whether the
 * button can be used.
 */
package es.renlarel.json.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DialogButton implements Serializable {
    @SerializedName("text")
    @Expose
    private LocalizedString text;
    @SerializedName("url")
    @Expose
    private String url;

    public LocalizedString getText() {
        return this.text;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isValid() {
        if (url != null && url.length() != 0 && url.startsWith("http"))
            return text != null && text.isValid();
        return false;
    }

}
