/*
 * Wraps the Gson-parsed news list and filters it down to complete entries, so lookups only ever
 * see items whose isOK holds.
 */
package es.renlarel.json.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Noticias {

    @Expose
    @SerializedName("news")
    private List<Noticia> keys;

    public Noticia getNoticia(String appId) {
        if (isOK()) {
            for (Noticia aux : getNoticias()) {
                // getAppID cannot be null here because getNoticias keeps only entries that pass
                // isOK, and the match ignores case.
                if (aux.getAppID().equalsIgnoreCase(appId)) {
                    return aux;
                }
            }
        }
        return null;
    }

    public List<Noticia> getNoticias() {
        List<Noticia> news;
        if (this.keys != null) {
            news = new ArrayList<>();
            for (Noticia key : this.keys) {
                if (key != null && key.isOK()) {
                    news.add(key);
                }
            }
            return news;
        }
        return null;
    }

    public boolean isOK() {
        // Builds the filtered list again, so a list of only null or incomplete entries counts as
        // not OK.
        return this.keys != null && getNoticias().size() != 0;
    }
}
