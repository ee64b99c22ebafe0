/*
 * Shows the terms-of-use step and applies the analytics choice when the user accepts. onCreate
 * reads the entry mode from the intent and shows the analytics checkbox only when ConsentStorage
 * reports analytics available. Accepting sets the tracker's enabled state, then either moves
 * installer onboarding to the low-RAM step or, for settings and dialog entry, relaunches the
 * splash screen. Back presses are swallowed in every mode.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import state.OnboardingStore;
import navigation.ActivityTarget;
import flow.DialogType;
import privacy.PrivacySetting;
import es.torrivex.api.application.ApplicationBase;
import consent.ConsentStorage;
import listeners.OnCheckedAction;
import analytics.AnalyticsEvent;

public class Activity_2_TermsOfUse extends OnBoardingWhatsActivity {

    /**
     * Holds the default until onCreate replaces it with the mode read from the launching intent.
     */
    private DialogType entryMode = DialogType.INSTALLER;
    /**
     * Set only in onCreate; when false, acceptTerms disables the tracker whatever the checkbox
     * says.
     */
    private boolean analyticsEnabled = false;
    /**
     * The checkbox starts checked, and this value follows the checkbox binding.
     * acceptTerms enables the tracker only when analyticsEnabled and this value are both true.
     */
    private boolean analyticsConsent = true;

    /**
     * Passes the mode on to Activity_0_Start.launch and does not start this class itself.
     */
    public static void launchFrom(Activity activity, DialogType mode) {
        Activity_0_Start.launch(activity, mode);
    }


    private void acceptTerms(View v) {

        PrivacySetting tracker = new PrivacySetting(ApplicationBase.findComponent(getActivityInstance()));
        if (tracker != null) {
            // Analytics unavailable gives false; available with the box unchecked gives false;
            // available and checked gives true.
            tracker.setEnabled(analyticsEnabled && analyticsConsent);
        }

        switch (entryMode) {

            case INSTALLER:
                getTracker().log(AnalyticsEvent.TERMS_ACCEPTED);
                // Onboarding is marked done before the next step starts, so the flag is already
                // stored when the low-RAM screen opens.
                OnboardingStore.setOnboardingDone(true,  getActivityInstance());
                Activity_3_LowRAM.start(getActivityInstance(), entryMode);
                finishWithSlide(true);
                break;

            case SETTINGS:
            case DIALOG:
                ActividadSplashSeguro.launch(getActivityInstance(), ActivityTarget.NORMAL_ACTIVITY);
                finish();
                break;

            // Any other mode does nothing, and the screen stays open.
            default:
                break;

        }
    }


    /**
     * Leaving out super.onBackPressed is what keeps the back key from closing this screen.
     */
    @Override
    public void onBackPressed() {

        // Back navigation is ignored in every mode
        switch (entryMode) {

            case INSTALLER:
                break;

            case SETTINGS:
                break;
            case DIALOG:
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("italia", "Actividad 2");
        setContentView(R.layout.activity_2_termsofuse);
        entryMode = DialogType.fromIntent(getIntent());
        analyticsEnabled = ConsentStorage.isAnalyticsAvailable(getThemeContext());
        if (analyticsEnabled) {
            showView(R.id.setting_analytics);
            // The checkbox starts from analyticsConsent, which is true, and each toggle writes
            // back to that field.
            bindCheckBox(R.id.setting_checkbox_analytics, R.id.setting_analytics, analyticsConsent, new OnCheckedAction() {
                @Override
                public void onChecked(boolean isChecked) {
                    analyticsConsent = isChecked;
                }
            });
        } else {
            hideView(R.id.setting_analytics);
        }
        setClickListener(R.id.button_accept, v -> acceptTerms(v));
    }
}
