/*
 * Gson-mapped configuration with three lists of signature entries and two error UI flags.
 * getAllSignatures merges the lists into one, and isErrorUiActive turns an absent flag into a
 * default.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignatureConfig implements Serializable {
    @Expose
    @SerializedName("signatures_store")
    private List<SignatureInfo> signaturesStore;

    @Expose
    @SerializedName("signatures_upload")
    private List<SignatureInfo> signaturesUpload;

    @Expose
    @SerializedName("signatures_debug")
    private List<SignatureInfo> signaturesDebug;

    @Expose
    @SerializedName("error_ui_active")
    private Boolean errorUiActive;

    @Expose
    @SerializedName("error_ui_cancelable")
    private Boolean errorUiCancelable;


    /**
     * Builds a new list of debug entries, then upload entries, then store entries. Null or empty
     * lists are skipped, and entries repeated across lists are kept.
     */
    public List<SignatureInfo> getAllSignatures() {
        List<SignatureInfo> signatures = new ArrayList<SignatureInfo> ();

        if (signaturesDebug != null && !signaturesDebug.isEmpty()) {
            signatures.addAll(signaturesDebug);
        }

        if (signaturesUpload != null && !signaturesUpload.isEmpty()) {
            signatures.addAll(signaturesUpload);
        }

        if (signaturesStore != null && !signaturesStore.isEmpty()) {
            signatures.addAll(signaturesStore);
        }

        return signatures;
    }


    public boolean isErrorUiActive() {
        // When the key is missing from the JSON the field stays null, and null is read as true.
        return errorUiActive == null ? true : errorUiActive;
    }
}
