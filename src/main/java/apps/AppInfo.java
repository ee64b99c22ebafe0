/*
 * Holds a package name with its display label and icon, both looked up once through AppData when
 * the object is built.
 */
package apps;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import color.dev.com.whatsremoved.R;

public class AppInfo {
    private final String label;
    private final String packageName;
    private final Drawable icon;

    public AppInfo(String packageName, Context context) {
        this.packageName = packageName;
        this.label = AppData.getAppLabel(packageName, context);

        Drawable icon;
        try {
            icon = AppData.getAppIcon(packageName, context);
            if (icon == null) {
                // A null icon falls back to the app's own logo drawable.
                icon = ContextCompat.getDrawable(context, R.drawable.ic_app_logo);
            }
        } catch (Throwable th) {
            // A throw from either icon lookup leaves the icon null, so callers of getIcon must
            // allow null.
            icon = null;
        }

        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

}
