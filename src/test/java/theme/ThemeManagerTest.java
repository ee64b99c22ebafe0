/*
 * Checks ThemeManager.isDarkThemeActive under the default configuration, under the "+night"
 * qualifier, and after CLARO is chosen. The CLARO choice is made on one ThemeManager and read
 * through a new one, so it must be held outside the instance.
 */
package theme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    /** "Automatic" follows the system's night mode; a chosen mode holds whatever the system says. */
    @Test
    public void automaticFollowsTheSystemNightMode() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(new ThemeManager().isDarkThemeActive(ctx));
        // The leading + adds night to the current configuration instead of replacing it.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(new ThemeManager().isDarkThemeActive(ctx));

        // CLARO must give light even though the night qualifier is still set.
        new ThemeManager().setTheme(ThemeMode.CLARO);
        assertFalse(new ThemeManager().isDarkThemeActive(ctx));
    }
}
