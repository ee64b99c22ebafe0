/*
 * Classifies how this app was installed from the PackageManager install source record, available
 * from API 30. getInstallSource returns NOT_APPLY below API 30. Otherwise it returns STORE when
 * the initiating, installing or originating package name is on a fixed list of store packages, and
 * EXTERNAL in all other cases, including a missing record, a record with no names, or a failed
 * lookup.
 */
package app.install;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class InstallSourceChecker {

    public enum InstallSource {
        NOT_APPLY,
        EXTERNAL,
        STORE
    }

    public static InstallSource getInstallSource(Context context) {

        if (Build.VERSION.SDK_INT >= 30) {
            try {
                PackageManager manager = context.getApplicationContext().getPackageManager();
                InstallSourceInfo info = manager.getInstallSourceInfo(context.getApplicationContext().getPackageName());

                // hasInstallSourceInfo needs a non-null record with at least one non-null package
                // name; without one the code skips to the EXTERNAL return below.
                if (hasInstallSourceInfo(info)) {
                    if (isStorePackage(info.getInitiatingPackageName())) {
                        return InstallSource.STORE;
                    }
                    if (isStorePackage(info.getInstallingPackageName())) {
                        return InstallSource.STORE;
                    }
                    if (isStorePackage(info.getOriginatingPackageName())) {
                        return InstallSource.STORE;
                    }

                    return InstallSource.EXTERNAL;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return InstallSource.EXTERNAL;
        } else {
            return InstallSource.NOT_APPLY;
        }

    }

    private static boolean hasInstallSourceInfo(InstallSourceInfo info) {
        if (info == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 30) {

            String reference = info.getInitiatingPackageName();

            if (reference != null) {
                return true;
            }

            reference = info.getOriginatingPackageName();

            if (reference != null) {
                return true;
            }

            reference = info.getInstallingPackageName();

            return reference != null;

        }
        return false;

    }

    /**
     * Compares the name ignoring case against four fixed package names; a null name never counts
     * as a store.
     */
    private static boolean isStorePackage(String name) {
        if (name == null) {
            return false;
        }

        String[] packages = {
              "com.android.vending", // 谷歌商店
              "com.amazon.venezia", //亚马逊商店
              "com.google.market",
              "com.huawei.appmarket", // 华为商店
        };

        for (String pkg : packages) {
            if (name.equalsIgnoreCase(pkg)) {
                return true;
            }
        }
        return false;
    }
}
