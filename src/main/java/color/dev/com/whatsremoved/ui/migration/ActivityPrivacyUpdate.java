/*
 * Shows a privacy update screen with a link to the privacy policy and a crash-reporting checkbox.
 * Pressing accept saves personalized consent and applies the checkbox choice. It then opens folder
 * selection when storage access exists and file detection is on, and the secure splash screen
 * otherwise. Back presses are ignored, so accepting is the only way forward.
 */
package color.dev.com.whatsremoved.ui.migration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.Activity_7_FolderSelection;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivityPrivacyPolicy;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import adconsent.ConsentStatus;
import appconsent.AppConsentStore;
import flow.DialogType;
import navigation.ActivityTarget;
import helpers.CrashlyticsHelper;
import app.storage2.CacheDirs;
import listeners.OnCheckedAction;
import listeners.ClickListener;
import app.prefs.SettingsStore;

public class ActivityPrivacyUpdate extends OnBoardingWhatsActivity {

    /**
     * Starts true, so crash reporting is checked by default, and it holds the checkbox state until
     * accept is pressed.
     */
    private boolean crashlyticsEnabled = true;

    public static void startPrivacyUpdate(Activity context) {
        Intent intent = new Intent(context, ActivityPrivacyUpdate.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_update);

        setClickListener(R.id.button_open_privacy_policy, new ClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPrivacyPolicy.startPrivacyPolicy(getActivity());
            }
        });

        bindCheckBox(R.id.setting_checkbox_crashlytics, View.NO_ID, crashlyticsEnabled, new OnCheckedAction() {
            @Override
            public void onChecked(boolean deleteFiles) {
                // The parameter named deleteFiles is the crash-reporting checkbox state.
                crashlyticsEnabled = deleteFiles;
            }
        });

        setClickListener(R.id.button_accept, new ClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved before crash reporting is applied, and both happen before
                // navigating.
                savePersonalizedConsent();
                CrashlyticsHelper.setEnabled(crashlyticsEnabled, getThemeContext());

                if (CacheDirs.hasAccess(getActivity()) && SettingsStore.isDetectFiles(getActivity())) {
                    Activity_7_FolderSelection.launchFromActivity(getActivity(), DialogType.DIALOG);
                } else {
                    ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Creates a consent store, marks it PERSONALIZED and saves it, each time accept is pressed.
     */
    private void savePersonalizedConsent() {
        final AppConsentStore consentManager = new AppConsentStore(getActivity(), true);
        consentManager.setStatus(ConsentStatus.PERSONALIZED);
        consentManager.edit().save();
    }
}
