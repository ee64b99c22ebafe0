/*
 * One survey choice read by Gson: a localized label and the answer id it stands for. isValid
 * demands both fields, plus a label that itself reports valid.
 */
package promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import es.renlarel.json.dialog.LocalizedString;

public class SurveyOption implements Serializable {
    @SerializedName("text")
    @Expose
    private LocalizedString text;
    @SerializedName("answer_id")
    @Expose
    private String answerId;

    public String getAnswerId() {
        return answerId;
    }

    public LocalizedString getText() {
        return text;
    }

    public boolean isValid() {
        return text != null && answerId != null && text.isValid();
    }
}
