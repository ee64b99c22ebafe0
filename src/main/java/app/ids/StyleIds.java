package app.ids;

import color.dev.com.whatsremoved.R;

/**
 * Style resource ids, by name. The app's own styles come from its R.style; the dynamic colour
 * overlay is the material library's style.
 */
public final class StyleIds {

    public static final int AppDialogUpdate = R.style.AppDialogUpdate;
    public static final int alert_dialog = R.style.alert_dialog;

    /**
     * This one comes from the material library's R, not the app's. It exists only while that
     * library is a dependency.
     */
    public static final int ThemeOverlay_Material3_DynamicColors_DayNight =
            com.google.android.material.R.style.ThemeOverlay_Material3_DynamicColors_DayNight;

    private StyleIds() {
    }
}
