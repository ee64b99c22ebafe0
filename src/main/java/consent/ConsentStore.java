package consent;

import android.content.Context;

import adconsent.ConsentStatus;

import prefs.Preferences;

/**
 * Keeps the ad-personalisation answer in a named preferences file. setStatus only changes the
 * value held here; edit().save() writes it.
 */
public class ConsentStore {

    private static final String KEY_STATUS = "consent_status";

    private final Preferences preferences;
    private ConsentStatus status;

    public ConsentStore(Context context, String name) {
        this.preferences = new Preferences(name, context);
        this.status = ConsentStatus.fromName(preferences.getString(KEY_STATUS, null));
    }

    public ConsentStatus getStatus() {
        return status;
    }

    public void setStatus(ConsentStatus status) {
        this.status = status == null ? ConsentStatus.UNKNOWN : status;
    }

    public Editor edit() {
        return new Editor();
    }

    /**
     * Writes the status held by the store.
     */
    public class Editor {

        public void save() {
            preferences.saveString(KEY_STATUS, status.name());
        }
    }
}
