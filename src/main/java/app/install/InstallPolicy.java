/*
 * Decides whether installation is allowed: on API 31 and up it asks InstallSourceChecker and
 * refuses only an EXTERNAL source, while older devices and every other source are allowed.
 */
package app.install;

import android.content.Context;
import android.os.Build;

public class InstallPolicy {

    public static boolean isInstallAllowed(Context context) {

        if (Build.VERSION.SDK_INT >= 31) {

            InstallSourceChecker.InstallSource source = InstallSourceChecker.getInstallSource(context);

            switch (source) {

                case STORE:
                    return true;

                case EXTERNAL:
                    return false;

                default:
                    return true;
            }
        }

        return true;
    }
}
