/*
 * Gson model that wraps the list of remote dialogs found under the "dialogs" key.
 */
package es.renlarel.json.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContainerRemoteDialogJSON implements Serializable {

    @SerializedName("dialogs")
    @Expose
    private List<RemoteDialogJSON> dialogs;

    public List<RemoteDialogJSON> getDialogs() {
        // Null when the JSON has no "dialogs" key.
        return dialogs;
    }

    public void setDialogs(final List<RemoteDialogJSON> dialogs) {
        this.dialogs = dialogs;
    }

}
