/*
 * Gson model holding up to three dialog buttons: positive, neutral and negative.
 */
package es.renlarel.json.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DialogButtonContainer {
    @SerializedName("negative")
    @Expose
    private DialogButton negative;
    @SerializedName("neutral")
    @Expose
    private DialogButton neutral;
    @SerializedName("positive")
    @Expose
    private DialogButton positive;

    public DialogButton getNegative() {
        return this.negative;
    }

    public DialogButton getNeutral() {
        return this.neutral;
    }

    public DialogButton getPositive() {
        return this.positive;
    }

    /**
     * True as soon as any one button is present and valid. The other two may be missing or
     * invalid.
     */
    public boolean isValid() {
        return (this.positive != null && this.positive.isValid()) || (this.neutral != null && this.neutral.isValid()) || (this.negative != null && this.negative.isValid());
    }

}
