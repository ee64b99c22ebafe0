package app.biometric;

import android.app.Activity;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import color.dev.com.whatsremoved.R;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

import ui2.UiHelper;

/**
 * Shows the system biometric prompt and reports its outcome: onSuccess only for a recognised
 * scan, onFailed for a scan that is not recognised, onCancel or onError when the prompt closes
 * without one. When the device has no usable biometrics (no hardware or none enrolled) no prompt
 * is shown and onError is reported, so a lock waiting for onSuccess stays closed.
 */
public class BiometricAuthenticator {
    private Activity activity;

    /**
     * Everything happens in the constructor: the check, the prompt and its callbacks. onSuccess,
     * onError or onCancel ends the prompt; onFailed may come before any of them.
     */
    public BiometricAuthenticator(FragmentActivity activity, final AuthCallback callback) {
        setActivity(activity);
        BiometricManager biometricChecker = BiometricManager.from(getActivity());
        // The same mask 255 is used for both checks and for setAllowedAuthenticators. If they
        // differ, the check can pass for a kind of authenticator the prompt rejects. A result of 0
        // means biometrics are usable.
        if (biometricChecker.canAuthenticate(255) == 0) {
            final Activity currentActivity = getActivity();
            final BiometricPrompt prompt = new BiometricPrompt(
                    (FragmentActivity) getActivity(),
                    ContextCompat.getMainExecutor(getActivity()),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            // The user closed the prompt (back or its cancel button)
                            if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                                    || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                callback.onCancel();
                            } else {
                                callback.onError();
                            }
                        }

                        // An unrecognised scan leaves the prompt open, so this can fire several
                        // times before a final outcome.
                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            callback.onFailed();
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            callback.onSuccess();

                        }
                    });
            // Checked again just before showing; a nonzero result reports onError and shows no
            // prompt.
            int canAuthenticate = biometricChecker.canAuthenticate(255);
            if (canAuthenticate == 0) {
                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setAllowedAuthenticators(255)
                        .setTitle(getActivity().getResources().getString(R.string.app_name))
                        .setSubtitle(getActivity().getResources().getString(R.string.fingerprint_prompt_subtitle))
                        // Required by build() when only biometrics are allowed
                        .setNegativeButtonText(getActivity().getResources().getString(R.string.cancelar))
                        .build();

                // If the activity is not alive, nothing is shown and the callback is never called.
                // A caller waiting on it then gets no answer.
                if(UiHelper.isActivityAlive(currentActivity)) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // authenticate runs on the main thread. A failure here is only logged,
                            // and again no callback fires.
                            try {
                                prompt.authenticate(promptInfo);
                            } catch (Throwable e) {
                                ApplicationBase.findReporter(currentActivity).log(
                                        LogLevel.ERROR,
                                        null,
                                        e);
                            }
                        }
                    });
                }
            } else if (callback != null) {
                callback.onError();
            }
        } else if (callback != null) {
            // No usable biometrics: nothing was scanned, so nothing is unlocked.
            callback.onError();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
