/*
 * Models one news entry parsed by Gson that ties an app id to a URL and a cancel flag, and isOK
 * reports whether the entry is complete enough to use.
 */
package es.renlarel.json.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Noticia {

    @Expose
    @SerializedName("app_id")
    private String appID;

    @Expose
    @SerializedName("cancelable")
    private Boolean cancelable;

    @Expose
    @SerializedName("url")
    private String url;

    public String getAppID() {
        return this.appID;
    }

    public boolean getCancelable() {
        return this.cancelable;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isOK() {
        // An empty string counts as missing, and so does a null cancelable flag.
        return (this.appID == null || this.appID.length() == 0 || this.url == null || this.url.length() == 0 || this.cancelable == null) ? false : true;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
