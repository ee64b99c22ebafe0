/*
 * Small device helpers: converts dp to pixels with the display density, and judges a device
 * low-end when the system reports low RAM or certain lightweight app packages are installed as
 * system apps.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, so 1.5 dp at density 2.0 gives 3 px and 0.2 dp at density
        // 2.0 gives 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isLowEndDevice(Context context) {
        if (isLowRamDevice(context)) return true;
        return hasGoogleLiteApps(context);
    }

    public static boolean isLowRamDevice(Context context) {
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (actManager != null) {
                return actManager.isLowRamDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing service or any exception gives false.
        return false;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                // A package counts only if it is a system or updated system app, so a
                // user-installed copy gives false; an unknown package throws NameNotFoundException
                // and also gives false.
                return (info.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            }
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

    public static boolean hasGoogleLiteApps(Context context) {
        // Gmail Go
        boolean isGmailLite = isPackageInstalled(context,"com.google.android.gm.lite");
        // YouTube Go
        boolean isYoutubeLite = isPackageInstalled(context, "com.google.android.apps.youtube.mango");
        // Search Go
        boolean isSearchLite = isPackageInstalled(context, "com.google.android.apps.searchlite");
        // Google Assistant Go
        boolean isAssistantLite = isPackageInstalled(context, "com.google.android.apps.assistant");

        // The non-short-circuit operators run all four lookups; the first two packages count only
        // together, either of the last two alone.
        return isAssistantLite | isSearchLite | (isGmailLite & isYoutubeLite);
    }
}
