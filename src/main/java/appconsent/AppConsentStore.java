package appconsent;

import android.content.Context;

import consent.ConsentStore;

/**
 * This app's ad-personalisation answer, kept in the "AppConsent" preferences.
 */
public class AppConsentStore extends ConsentStore {

    private final boolean personalizedOffered;

    /**
     * @param personalizedOffered whether the personalised-ads option is offered to the user (a
     *                            privacy screen shows the choice only then)
     */
    public AppConsentStore(Context context, boolean personalizedOffered) {
        // This is the preferences name. A different name would read and write a separate set of
        // stored answers.
        super(context, "AppConsent");
        // Fixed for the object's life and never written to the stored preferences.
        this.personalizedOffered = personalizedOffered;
    }

    public boolean isPersonalizedOffered() {
        return personalizedOffered;
    }
}
