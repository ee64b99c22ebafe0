/*
 * Holds a light and a dark color, two optional resolvers and an enabled flag. The two resolve
 * methods turn the stored color for the chosen mode into a final color through a resolver, and
 * cache each of the four results on first use. getColor and the getters return the raw values.
 */
package app.settings2;

import android.app.Activity;
import android.graphics.Color;

import app.theme.ColorResolver;

public class ColorScheme {

    private final Integer lightColor;
    private final Integer darkColor;
    private final ColorResolver lightResolver;
    private final ColorResolver darkResolver;
    private final boolean enabled;

    /**
     * Lazy caches, one per resolver and mode; a null result is not kept, so the resolver runs
     * again on the next call.
     */
    private Integer cachedDarkC;
    private Integer cachedLightC;
    private Integer cachedDarkD;
    private Integer cachedLightD;

    /**
     * No colors, no resolvers and enabled, so both resolve methods return their fallbacks.
     */
    public ColorScheme() {
        this(null, null, true);
    }

    public Integer getDarkColor() {
        return darkColor;
    }

    public Integer getLightColor() {
        return lightColor;
    }

    public Integer resolveSecondaryColor(boolean isDark, Activity activity) {

        ColorResolver resolverD = darkResolver;
        // Without a resolver black is returned and nothing is cached.
        if(resolverD == null)
            return Color.BLACK;

        if (isDark) {
            // The activity of the first call decides the cached value; later calls return it
            // whatever activity they pass.
            if (cachedDarkD == null) {
                cachedDarkD = resolverD.resolve(darkColor, activity);
            }
            return cachedDarkD;
        } else {
            if (cachedLightD == null) {
                cachedLightD = resolverD.resolve(lightColor, activity);
            }
            return cachedLightD;
        }
    }

    public Integer resolvePrimaryColor(boolean isDark, Activity activity) {

        ColorResolver resolverC = lightResolver;
        // Without a resolver white is returned and nothing is cached.
        if(resolverC == null)
            return Color.WHITE;

        if (isDark) {
            if (cachedDarkC == null) {
                cachedDarkC = resolverC.resolve(darkColor, activity);
            }
            return cachedDarkC;
        } else {
            if (cachedLightC == null) {
                cachedLightC = resolverC.resolve(lightColor, activity);
            }
            return cachedLightC;
        }
    }

    public Integer getColor(boolean dark) {
        return dark ? darkColor : lightColor;
    }

    public boolean isEnabled() {
        return enabled;
    }



    public ColorScheme(Integer lightColor, Integer darkColor, boolean enabled) {
        this(lightColor, darkColor, null, null, enabled);
    }

    public ColorScheme(Integer lightColor, Integer darkColor, ColorResolver lightResolver, ColorResolver darkResolver, boolean enabled) {
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.lightResolver = lightResolver;
        this.darkResolver = darkResolver;
        this.enabled = enabled;
    }
}
