package es.renlarel.privacy.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import adconsent.ConsentStatus;

import color.dev.com.whatsremoved.R;

import consent.ConsentStore;

import device.EmailSender;

import logging.AppLogger;

/**
 * Privacy-policy screen of the SDK: opens the policy page, lets the user choose between
 * personalised and generic ads (saved in the app's consent store at once) and write to the
 * contact address. The app supplies the store, the policy address and the contact address.
 */
public abstract class ActivityPrivacyPolicy2 extends AppCompatActivity {

    /**
     * May return null; the personalised-ads checkbox is then hidden and no choice can be saved.
     */
    public abstract ConsentStore getConsentStore();

    public abstract String getPrivacyPolicyUrl();

    /**
     * A null or empty address hides the contact button.
     */
    public abstract String getContactEmail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy2);

        final ConsentStore store = getConsentStore();

        CheckBox personalized = findViewById(R.id.privacy_policy_personalized);
        if (store != null) {
            // The stored choice is shown before the listener is attached, so showing it does not
            // write it back to the store.
            personalized.setChecked(store.getStatus() == ConsentStatus.PERSONALIZED);
            personalized.setOnCheckedChangeListener((button, checked) -> {
                store.setStatus(checked ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
                // Every toggle is saved at once, so leaving the screen by any way keeps the last
                // choice.
                store.edit().save();
            });
        } else {
            personalized.setVisibility(View.GONE);
        }

        findViewById(R.id.privacy_policy_open).setOnClickListener(v -> openPolicy());

        String email = getContactEmail();
        View contact = findViewById(R.id.privacy_policy_contact);
        if (email == null || email.isEmpty()) {
            contact.setVisibility(View.GONE);
        } else {
            // The mail gets the policy title as subject and an empty body.
            contact.setOnClickListener(v -> EmailSender.sendEmail(new String[]{email},
                    getResources().getString(R.string.privacy_policy_title), "", this));
        }

        findViewById(R.id.privacy_policy_close).setOnClickListener(v -> finish());
    }

    /**
     * Opens the policy page in the browser; without an address or a browser nothing happens.
     */
    private void openPolicy() {
        String url = getPrivacyPolicyUrl();
        if (url == null || url.isEmpty()) {
            return;
        }
        // Without a browser startActivity throws; the error is logged and the screen stays as it
        // is.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable t) {
            AppLogger.logException(t);
        }
    }
}
