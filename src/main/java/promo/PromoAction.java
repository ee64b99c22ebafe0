package promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import es.renlarel.json.dialog.LocalizedString;

public class PromoAction implements Serializable {
    @SerializedName("text")
    @Expose
    private LocalizedString text;
    @SerializedName("url")
    @Expose
    private String url;

    public LocalizedString getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A link counts only when url begins with "http", so "https" passes too; text must be
     * present and valid.
     */
    public boolean isValidLink() {
        return url != null && !url.isEmpty() && url.startsWith("http") && text != null && text.isValid();
    }
}
