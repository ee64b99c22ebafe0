package colors;

import androidx.core.graphics.ColorUtils;

/**
 * Color checks used when styling the system bars.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * True when the color is light enough that dark icons read better on it.
     */
    public static boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5;
    }
}
