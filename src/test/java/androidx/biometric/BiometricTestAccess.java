package androidx.biometric;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Plays the host's biometric prompt: hands the outcome of a scan to the callback the app gave its
 * last BiometricPrompt on this activity.
 */
public final class BiometricTestAccess {

    private static BiometricPrompt.AuthenticationCallback callback(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(BiometricViewModel.class).getClientCallback();
    }

    /** True once the app has given a prompt its callback (the view model's own default is a no-op). */
    public static boolean hasPrompt(FragmentActivity activity) {
        return !callback(activity).getClass().getName().startsWith("androidx.biometric.");
    }

    public static void scanSucceeds(FragmentActivity activity) {
        callback(activity).onAuthenticationSucceeded(
                new BiometricPrompt.AuthenticationResult(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
    }

    public static void scanFails(FragmentActivity activity) {
        callback(activity).onAuthenticationFailed();
    }

    public static void promptClosed(FragmentActivity activity, int errorCode) {
        callback(activity).onAuthenticationError(errorCode, "closed");
    }
}
