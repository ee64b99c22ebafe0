package promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promo code handed to ActivityPromo as a JSON file or link: the code and, optionally, the
 * package of the app it is meant for.
 */
public class PromoData implements Serializable {
    /**
     * Names match the JSON keys; Gson leaves a field null when its key is absent.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("package")
    @Expose
    private String targetPackage;

    public String getCode() {
        return code;
    }

    public String getTargetPackage() {
        return targetPackage;
    }
}
