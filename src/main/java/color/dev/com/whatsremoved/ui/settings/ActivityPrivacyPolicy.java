/*
 * Fills a privacy-policy screen from a library with this app's values: a consent store, the policy
 * URL and the contact email, each looked up again on every call. startPrivacyPolicy adds NEW_TASK,
 * so a plain Context can start it.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.Intent;

import es.renlarel.privacy.ui.ActivityPrivacyPolicy2;

import appconsent.AppConsentStore;
import es.torrivex.api.application.ApplicationBase;

import consent.ConsentStore;

public class ActivityPrivacyPolicy extends ActivityPrivacyPolicy2 {

    public static void startPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, ActivityPrivacyPolicy.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public ConsentStore getConsentStore() {
        // Returns a new store on each call.
        return new AppConsentStore(this, true);
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return ApplicationBase.findServices(this).getPreferences().getUrl();
    }

    @Override
    public String getContactEmail() {
        // The value returned by buildKey of the UI provider is used as the contact email.
        return ApplicationBase.findServices(this).getUiProvider().buildKey();
    }

}
