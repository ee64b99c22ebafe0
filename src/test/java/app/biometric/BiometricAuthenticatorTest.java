/*
 * Drives the security setup screen through a fingerprint enrolment. The system biometric manager
 * is made to report usable or unusable biometrics, and the setup button is clicked.
 * BiometricTestAccess then feeds prompt outcomes to the callback the screen registered, after
 * which the stored security method and the screen started next are checked.
 */
package app.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricTestAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.settings.NextScreen;
import color.dev.com.whatsremoved.ui.splash.ActividadSeguridad;
import color.dev.com.whatsremoved.ui.splash.Splash;
import security.SecuritySettings;

/** The fingerprint lock is turned on in ActividadSeguridad through BiometricAuthenticator. */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthenticatorTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A recognised scan is reported as success (it was reported as a cancel): the lock turns on. */
    @Test
    public void recognisedScanTurnsTheFingerprintLockOn() {
        ((ShadowBiometricManager) Shadow.extract(ctx.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        ActividadSeguridad setup = NextScreen.open(ActividadSeguridad.class, ActividadSeguridad.newIntent(ctx));
        // The click is what registers the prompt's callback; every outcome fed below reaches the
        // screen only through it.
        setup.findViewById(R.id.digitPinView_button).performClick();

        // A cancelled prompt and a failed scan come first. Neither may move the stored method off
        // 0 or start another screen.
        BiometricTestAccess.promptClosed(setup, BiometricPrompt.ERROR_USER_CANCELED);
        BiometricTestAccess.scanFails(setup);
        assertEquals(0, SecuritySettings.getSecurityMethod(ctx));
        assertNull(NextScreen.of(setup));

        // Only the success callback stores method 2 and moves on to Splash.
        BiometricTestAccess.scanSucceeds(setup);
        assertEquals(2, SecuritySettings.getSecurityMethod(ctx));
        assertEquals(Splash.class.getName(), NextScreen.nameOf(setup));
    }

    /** Without usable biometrics no prompt is shown and nothing is reported as a success. */
    @Test
    public void noBiometricsKeepsTheLockShut() {
        ((ShadowBiometricManager) Shadow.extract(ctx.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        ActividadSeguridad setup = NextScreen.open(ActividadSeguridad.class, ActividadSeguridad.newIntent(ctx));
        setup.findViewById(R.id.digitPinView_button).performClick();
        // With biometrics reported unusable, the click registers no callback of the app's own, so
        // there is no prompt to answer.
        assertFalse(BiometricTestAccess.hasPrompt(setup));
        assertEquals(0, SecuritySettings.getSecurityMethod(ctx));
        assertNull(NextScreen.of(setup));
    }
}
