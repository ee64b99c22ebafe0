/*
 * Gson-mapped signature entry that pairs a key string with the name of its algorithm, read through
 * two getters; each is null when absent from the JSON.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignatureInfo implements Serializable {
    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("algorithm")
    private String algorithm;


    public String getAlgorithm() {
        return algorithm;
    }

    public String getKey() {
        return key;
    }
}
