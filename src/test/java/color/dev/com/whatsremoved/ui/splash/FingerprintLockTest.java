/*
 * Sets lock method 2 with biometrics available and checks that the splash sends start code 1 to
 * the fingerprint screen, with 2 in "secure". It then drives that screen's prompt through
 * BiometricTestAccess. A failed scan must start nothing, and a recognised one must start the
 * component that Splash.getStartIntent(1) names.
 */
package color.dev.com.whatsremoved.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;

import androidx.biometric.BiometricTestAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import color.dev.com.whatsremoved.ui.settings.NextScreen;
import security.SecuritySettings;

@RunWith(RobolectricTestRunner.class)
public class FingerprintLockTest {

    /** Job 2: with the fingerprint lock, a recognised scan opens the app; a failed one keeps it locked. */
    @Test
    public void recognisedScanOpensFailedScanStaysLocked() {
        Context ctx = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(ctx.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        SecuritySettings.setSecurityMethod(2, ctx);

        Intent ask = Splash.createSplashIntent(1, false, ctx);
        assertEquals(ActividadSplashHuella.class.getName(), ask.getComponent().getClassName());
        assertEquals(2, ask.getIntExtra("secure", 0));

        ActividadSplashHuella lock = NextScreen.open(ActividadSplashHuella.class, ask);
        BiometricTestAccess.scanFails(lock);
        // NextScreen.of gives null when the lock screen started nothing, so after a failed scan
        // the app stays locked.
        assertNull(NextScreen.of(lock));

        BiometricTestAccess.scanSucceeds(lock);
        // Only the components are compared, so any extras on either intent do not affect the
        // result.
        assertEquals(Splash.getStartIntent(1, ctx).getComponent(), NextScreen.of(lock).getComponent());
    }
}
