/*
 * Keeps the theme choice in memory and in preferences under "theme". It reads the stored choice
 * once in the constructor and writes it on every setTheme. isDarkThemeActive turns the choice into
 * a yes or no answer. It follows the system night mode only in AUTO, and only on Android 10 and
 * up.
 */
package theme;

import android.content.Context;
import android.os.Build;

import ui2.UiHelper;

public class ThemeManager {

    private ThemeMode currentTheme;
    public ThemeManager() {
        currentTheme = ThemeMode.fromValue(UiHelper.getPreferences().getInt("theme", ThemeMode.AUTO.getValue()));
    }

    public ThemeMode getTheme() {
        return currentTheme;
    }

    public final boolean isDarkThemeActive(Context context) {
        if (currentTheme == ThemeMode.AUTO) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return false;
            }
            // Night mode bits of the system configuration
            int nightMode = context.getResources().getConfiguration().uiMode & 48;
            // Example: night bits 32 give dark, and 0 or 16 give light. Any other value falls
            // through to the OSCURO check, which is false in AUTO.
            if (nightMode != 0 && nightMode != 16) {
                if (nightMode == 32) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return currentTheme == ThemeMode.OSCURO;
    }

    public final void setTheme(ThemeMode theme) {
        // A null choice is stored as AUTO.
        if(theme == null) theme = ThemeMode.AUTO;

        currentTheme = theme;
        UiHelper.getPreferences().putInt("theme", theme.getValue());
    }

    // Shorter names the settings views use for the stored mode.

    public final boolean isAuto() {
        return currentTheme == ThemeMode.AUTO;
    }

    public final boolean isLight() {
        return currentTheme == ThemeMode.CLARO;
    }

    public final boolean isDark() {
        return currentTheme == ThemeMode.OSCURO;
    }

    public final void setAuto() {
        setTheme(ThemeMode.AUTO);
    }

    public final void setLight() {
        setTheme(ThemeMode.CLARO);
    }

    public final void setDark() {
        setTheme(ThemeMode.OSCURO);
    }
}
