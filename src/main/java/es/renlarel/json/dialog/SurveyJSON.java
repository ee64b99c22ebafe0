/*
 * Gson model of a survey. The type string is mapped to SELECTION_TYPE, and its list of options is
 * pruned to the valid ones when isValid is called.
 */
package es.renlarel.json.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SurveyJSON {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("options")
    @Expose
    private ArrayList<RemoteSurveyOptionJSON> options;

    public enum SELECTION_TYPE { NULL, MULTI_SELECTION, SINGLE_SELECTION, TEXT_INPUT }

    public ArrayList<RemoteSurveyOptionJSON> getOptions() {
        return this.options;
    }

    /**
     * Unknown or missing type strings map to NULL. The match is case-sensitive, so "Text" gives
     * NULL.
     */
    public SELECTION_TYPE getType() {
        if (this.type != null) {
            switch (this.type) {
                case "single_selection" :
                    return SELECTION_TYPE.SINGLE_SELECTION;
                case "multi_selection" :
                    return SELECTION_TYPE.MULTI_SELECTION;
                case "text" :
                    return SELECTION_TYPE.TEXT_INPUT;
            }
        }

        return SELECTION_TYPE.NULL;
    }

    public boolean isValid() {
        SELECTION_TYPE option = getType();
        if (option == SELECTION_TYPE.NULL)
            return false;
        // Text-input surveys need no options and are valid here.
        if (option != SELECTION_TYPE.MULTI_SELECTION && option != SELECTION_TYPE.SINGLE_SELECTION)
            return true;
        if (this.options == null || this.options.size() == 0)
            return false;
        // Descarta las opciones nulas o no válidas
        for (int i = this.options.size() - 1; i >= 0; i--) {
            if (this.options.get(i) == null || !this.options.get(i).isValid())
                this.options.remove(i);
        }
        return this.options.size() != 0;
    }
}
