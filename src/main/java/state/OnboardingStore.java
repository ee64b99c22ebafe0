package state;

import android.content.Context;

import prefs.Preferences;

/**
 * Flag of the first-run onboarding: set once the user accepts the intro of the installer chain.
 */
public class OnboardingStore {

    private static final String KEY_ONBOARDING_DONE = "onboarding_done";

    public static void setOnboardingDone(boolean done, Context context) {
        // Written with commit, so the flag is on disk before this call returns.
        new Preferences(context).saveBoolean(KEY_ONBOARDING_DONE, done);
    }
}
