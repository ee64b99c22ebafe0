/*
 * Carries update version thresholds and a store link parsed by Gson, and the getters return the
 * boxed values unchanged, so each is null when its key is absent from the JSON.
 */
package es.renlarel.json.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateAlert {

    @Expose
    @SerializedName("mandatory_version")
    private Integer mandatoryVersion;

    @Expose
    @SerializedName("recommendable_version")
    private Integer recommendableVersion;

    @Expose
    @SerializedName("store_url")
    private String storeUrl;

    public Integer getMandatoryVersion() {
        return this.mandatoryVersion;
    }

    public Integer getRecommendableVersion() {
        return this.recommendableVersion;
    }

    public String getStoreUrl() {
        return this.storeUrl;
    }
}
