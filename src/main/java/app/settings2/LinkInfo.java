/*
 * Serializable holder of a link's label, URL and description; each setter returns this so a link
 * can be built in one chained expression, and fields never set stay null.
 */
package app.settings2;

import java.io.Serializable;

public class LinkInfo implements Serializable {

    private String label;
    private String url;
    private String description;

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public LinkInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public LinkInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public LinkInfo setDescription(String description) {
        this.description = description;
        return this;
    }
}
