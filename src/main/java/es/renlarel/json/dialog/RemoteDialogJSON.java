/*
 * Gson model of a remote dialog: an id, a localized title and description, app filters, flags, an
 * optional survey and buttons. The localized getters resolve text through LocalizedString. isValid
 * ties the parts together by checking the survey and button validity as well.
 */
package es.renlarel.json.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteDialogJSON implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private LocalizedString title;
    @SerializedName("description")
    @Expose
    private LocalizedString description;
    @SerializedName("app_package")
    @Expose
    private String appPackage;
    @SerializedName("app_version")
    @Expose
    private String appVersion;
    /**
     * Boxed flags are null when the key is absent. The getters below give each missing flag its
     * own default.
     */
    @SerializedName("show_always")
    @Expose
    private Boolean showAlways;
    @SerializedName("cancelable")
    @Expose
    private Boolean cancelable;
    @SerializedName("survey")
    @Expose
    private SurveyJSON survey;
    @SerializedName("buttons")
    @Expose
    private DialogButtonContainer buttons;

    public LocalizedString getDescription() {
        return description;
    }

    public LocalizedString getTitle() {
        return title;
    }

    /**
     * Calls straight into description, so description must be non-null; isValid checks this.
     */
    public String getDescription(final String language) {
        return description.getTranslation(language);
    }

    public String getTitle(final String language) {
        return title.getTranslation(language);
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public DialogButtonContainer getButtons() {
        return buttons;
    }

    public String getId() {
        return id;
    }

    /**
     * Same result as isShowAlways: a missing value counts as false.
     */
    public boolean getShowAlways() {
        return (showAlways != null && showAlways);
    }

    public SurveyJSON getSurvey() {
        return survey;
    }

    public boolean isButtons() {
        return (this.buttons != null && this.buttons.isValid());
    }

    public boolean isCancelable() {
        // A missing "cancelable" key makes the dialog cancelable.
        if (cancelable == null)
            return true;
        return cancelable;
    }

    public boolean isShowAlways() {
        if (this.showAlways == null)
            return false;
        return this.showAlways;
    }

    /**
     * Note that survey.isValid also removes invalid options from the survey.
     */
    public boolean isSurvey() {
        return (survey != null && survey.isValid());
    }

    /**
     * Requires an id, a title and a description object, a non-empty id and a valid title. A
     * survey, if present, must be valid. Without a survey the description text must be valid.
     * Buttons may be absent, but if present at least one must be valid.
     */
    public boolean isValid() {
        if (this.id == null || this.title == null || this.description == null)
            return false;
        if (this.id.length() == 0 || !this.title.isValid())
            return false;
        if (this.survey != null && !this.survey.isValid())
            return false;

        if (this.survey == null && !this.description.isValid())
            return false;
        return this.buttons == null || this.buttons.isValid();
    }

}
