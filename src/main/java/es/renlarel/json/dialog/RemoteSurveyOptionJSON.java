/*
 * Gson model of one survey choice with localized text and an answer id.
 */
package es.renlarel.json.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteSurveyOptionJSON {
    @SerializedName("text")
    @Expose
    private LocalizedString text;
    @SerializedName("answer_id")
    @Expose
    private String answerId;

    public String getAnswerId() {
        return this.answerId;
    }

    public LocalizedString getText() {
        return this.text;
    }

    public boolean isValid() {
        // Because of operator precedence this returns false if either field is null. Otherwise it
        // returns text.isValid().
        return (this.text == null || this.answerId == null) ? false : true && this.text.isValid();
    }

}
