package app.biometric;

import android.app.Activity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import auth.BiometricChecker;
import auth.BiometricPrompt;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

import ui2.UiHelper;

public class BiometricAuthenticator {
    private Activity activity;

    public BiometricAuthenticator(FragmentActivity activity, final AuthCallback callback) {
        setActivity(activity);
        BiometricChecker biometricChecker = BiometricChecker.from(getActivity());
        if (biometricChecker.canAuthenticate(255) == 0) {
            final Activity currentActivity = getActivity();
            final BiometricPrompt prompt = new BiometricPrompt(
                    (FragmentActivity) getActivity(),
                    ContextCompat.h(getActivity()),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            if (errorCode == 11) {
                                callback.onCancel();
                            } else {
                                callback.onError();
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            callback.onFailed();
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthResult result) {
                            super.onAuthenticationSucceeded(result);
                            callback.onCancel();

                        }
                    });
            int canAuthenticate = biometricChecker.canAuthenticate(255);
            if (canAuthenticate == 0) {
                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.PromptInfoBuilder().setAllowedAuthenticators(255)
                        .setTitle(getActivity().getResources().getString(2131951970))
                        .setSubtitle(getActivity().getResources().getString(2131952013))
                        .build();

                if(UiHelper.isActivityAlive(currentActivity)) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
            } else if (canAuthenticate == 11 && callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
