package app.theme;

import android.app.Activity;

import ui2.UiHelper;

/**
 * Reads one color attribute (e.g. the surface color) from a theme; ColorScheme uses it for the
 * status and navigation bar colors of the light and dark themes.
 */
public class ColorResolver {

    /**
     * One attribute per resolver. Reading another attribute needs another instance.
     */
    private final int colorAttr;

    private ColorResolver(int colorAttr) {
        this.colorAttr = colorAttr;
    }

    /**
     * A resolver of the given attribute.
     */
    public static ColorResolver resolve(int colorAttr) {
        // Named like the instance method but static, taking only the attribute. The two overloads
        // differ by their arguments.
        return new ColorResolver(colorAttr);
    }

    /**
     * The attribute's color in the given theme (a style resource, or the activity's own theme when
     * null).
     */
    public Integer resolve(Integer themeRes, Activity activity) {
        // This class keeps no result, so each call reads the given theme again.
        return UiHelper.resolveThemeColor(colorAttr, themeRes, activity);
    }
}
