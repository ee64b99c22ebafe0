package consent;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import adconsent.ConsentStatus;

import appconsent.AppConsentStore;

import color.dev.com.whatsremoved.R;

import ui2.UiHelper;

/**
 * Asks the user, in a dialog, whether ads may be personalised, and saves the answer in the app's
 * consent store.
 */
public class ConsentForm {

    public interface Listener {
        void onConsentGiven();

        void onConsentDenied();

        /**
         * The question could not be asked (the screen is gone).
         */
        void onConsentFailed();
    }

    private final Activity activity;

    public ConsentForm(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the question on the UI thread; the listener hears the answer once it is saved.
     */
    public void request(final Listener listener) {
        activity.runOnUiThread(() -> {
            if (!UiHelper.isActivityAlive(activity)) {
                if (listener != null) {
                    listener.onConsentFailed();
                }
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.consent_form_title)
                    .setMessage(R.string.consent_form_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.consent_form_personalized, (dialog, which) -> {
                        save(ConsentStatus.PERSONALIZED);
                        if (listener != null) {
                            listener.onConsentGiven();
                        }
                    })
                    .setNegativeButton(R.string.consent_form_generic, (dialog, which) -> {
                        save(ConsentStatus.NON_PERSONALIZED);
                        if (listener != null) {
                            listener.onConsentDenied();
                        }
                    })
                    .show();
        });
    }

    private void save(ConsentStatus status) {
        AppConsentStore store = new AppConsentStore(activity, true);
        store.setStatus(status);
        store.edit().save();
        history.ConsentStorage.getInstance().load();
    }
}
