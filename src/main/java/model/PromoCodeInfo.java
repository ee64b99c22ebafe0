package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The code of an offer, stored either as typed or encoded (see StringShuffler).
 */
public class PromoCodeInfo implements Serializable {
    @SerializedName("value")
    @Expose
    private String code;
    /**
     * This is false when the entry is missing, so a code without the flag is used as typed.
     */
    @SerializedName("encoded")
    @Expose
    private boolean encoded;

    /**
     * Never null.
     */
    public String getCode() {
        return code != null ? code : "";
    }

    public boolean isEncoded() {
        return encoded;
    }
}
