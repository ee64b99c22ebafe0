/*
 * Writes the given display cutout mode into the window layout parameters without any version
 * check.
 */
package app.window;

import android.view.WindowManager;

import androidx.annotation.NonNull;

public final class DisplayCutoutHelper {

    public static void setDisplayCutoutMode(@NonNull WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
