/*
 * Reports whether the device runs API level 35 or newer.
 */
package app.install;

import android.os.Build;

public class BuildVersions {
    public static boolean isApi35OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }
}
