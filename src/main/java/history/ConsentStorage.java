package history;

import android.app.Activity;

import adconsent.ConsentStatus;

import consent.ConsentForm;

import prefs.Preferences;

/**
 * The user's ad-personalisation answer as the middle main screen sees it: the one the migration,
 * privacy-update and privacy-policy screens keep (appconsent.AppConsentStore, "AppConsent"
 * preferences). load reads it; the form asks for it.
 */
public class ConsentStorage {

    private static final String PREFERENCES = "AppConsent";
    private static final String KEY_STATUS = "consent_status";

    private static ConsentStorage instance;

    /**
     * Volatile because load runs off the UI thread while getStatus and isAnswerNeeded are read on
     * it. Until load has run, the answer stays UNKNOWN, so isAnswerNeeded is true.
     */
    private volatile ConsentStatus status = ConsentStatus.UNKNOWN;

    /**
     * Synchronized, so two threads asking at the same time get one shared instance.
     */
    public static synchronized ConsentStorage getInstance() {
        if (instance == null) {
            instance = new ConsentStorage();
        }
        return instance;
    }

    /**
     * Reads the stored answer; call it off the UI thread.
     */
    public void load() {
        status = ConsentStatus.fromName(new Preferences(PREFERENCES).getString(KEY_STATUS, null));
    }

    public ConsentStatus getStatus() {
        return status;
    }

    /**
     * True while the user has not answered.
     */
    public boolean isAnswerNeeded() {
        return status == ConsentStatus.UNKNOWN;
    }

    public ConsentForm getConsentForm(Activity activity) {
        return new ConsentForm(activity);
    }
}
