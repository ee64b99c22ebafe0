/*
 * Models one promo message that Gson parses from JSON: an id, a target app version, a localized
 * title and description, optional buttons and survey, and two optional flags. The getters return
 * the parsed parts, and the has/is methods turn missing fields into defaults or validity checks.
 */
package promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import es.renlarel.json.dialog.LocalizedString;

public class PromoMessage implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("app_version")
    @Expose
    private String appVersion;
    @SerializedName("title")
    @Expose
    private LocalizedString title;
    @SerializedName("description")
    @Expose
    private LocalizedString description;
    @SerializedName("buttons")
    @Expose
    private PromoButtons buttons;
    @SerializedName("survey")
    @Expose
    private Survey survey;
    @SerializedName("show_always")
    @Expose
    private Boolean showAlways;
    @SerializedName("cancelable")
    @Expose
    private Boolean cancelable;

    public String getAppVersion() {
        return appVersion;
    }

    public PromoButtons getButtons() {
        return buttons;
    }

    /**
     * Requires description to be present in the JSON; if the field is null, this call ends in a
     * NullPointerException.
     */
    public String getDescription(final String language) {
        return description.getTranslation(language);
    }

    public String getId() {
        return id;
    }

    public Survey getSurvey() {
        return survey;
    }

    public String getTitle(final String language) {
        return title.getTranslation(language);
    }

    public boolean hasButtonAction() {
        return this.buttons != null && buttons.hasAnyAction();
    }

    /**
     * True only when cancelable is absent from the JSON; any explicit value, even true, gives
     * false.
     */
    public boolean isCancelableDefault() {
        return cancelable == null;
    }

    public boolean isShowAlways() {
        // A missing show_always means false; the Boolean is unboxed only when it is non-null.
        return showAlways == null ? false : showAlways;
    }

    public boolean hasValidSurvey() {
        return survey != null && survey.isValid();
    }

}
