/*
 * Models the survey attached to a promo message: a type string from JSON and an optional list of
 * options. getQuestionType maps the string to an enum, and isValid uses that enum to decide
 * whether the survey is usable, pruning bad options along the way.
 */
package promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Survey implements Serializable {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("options")
    @Expose
    private ArrayList<SurveyOption> options;

    public ArrayList<SurveyOption> getOptions() {
        return options;
    }

    public enum SurveyType {
        NULL,
        MULTI_SELECTION,
        SINGLE_SELECTION,
        TEXT_INPUT
    }

    /**
     * A null type and any unknown string both map to NULL; for example, "rating" falls through the
     * empty default.
     */
    public SurveyType getQuestionType() {
        if (type != null) {
            switch (type) {
                case "single_selection":
                    return SurveyType.SINGLE_SELECTION;

                case "multi_selection":
                    return SurveyType.MULTI_SELECTION;

                case "text":
                    return SurveyType.TEXT_INPUT;

                default:
            }
        }

        return SurveyType.NULL;
    }

    /**
     * This is not a pure check, because it can shorten the very list that getOptions returns.
     */
    public boolean isValid() {
        SurveyType type = getQuestionType();

        if (type == SurveyType.NULL) {
            return false;
        }

        // Selection types need a non-empty option list, while text surveys ignore options
        // entirely.
        if ((type == SurveyType.MULTI_SELECTION || type == SurveyType.SINGLE_SELECTION) && (options == null || options.size() == 0)) {
            return false;
        }

        if (type == SurveyType.MULTI_SELECTION || type == SurveyType.SINGLE_SELECTION) {
            // Drops invalid options in place; a selection survey needs at least one left
            for (int i = options.size() - 1; i >= 0; i--) {
                // Walking backwards keeps the indices of unvisited elements stable after a
                // removal. With [a, bad, c], removing index 1 leaves index 0 still to check.
                if (options.get(i) == null || !options.get(i).isValid()) {
                    options.remove(i);
                }
            }

            if (options.size() == 0) {
                return false;
            }
        }

        return true;
    }

}
