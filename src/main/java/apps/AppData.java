package apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Labels and icons of installed apps, read from the PackageManager by package name, and the list
 * of apps the user can pick from. Labels read once are kept for the rest of the process.
 */
public class AppData {
    /** Size of an app icon shown in a tab, the Material tab icon size. */
    private static final int TAB_ICON_DP = 24;

    /** Labels read in this process, by package name, shared by all instances. */
    private static final Map<String, String> labels = new ConcurrentHashMap<>();

    private final Context context;

    public AppData(Context context) {
        this.context = context;
    }

    /**
     * The app's label; an app that is not installed shows its package name.
     */
    public String getTitle(String packageName) {
        if (packageName == null) {
            return "";
        }
        // Check-then-put is not atomic. Two threads may both query the PackageManager, but each
        // stores the label it read, so the race only costs an extra read.
        String label = labels.get(packageName);
        if (label == null) {
            label = findLabel(packageName, context);
            if (label == null) {
                // not kept, so the label shows once the app is installed
                return packageName;
            }
            // Kept for the whole process, so a label changed by an app update is not seen until
            // the process restarts.
            labels.put(packageName, label);
        }
        return label;
    }

    /**
     * The app's icon; an app that is not installed shows the system's default app icon, and no
     * package gives null.
     */
    public Drawable getIcon(String packageName) {
        if (packageName == null) {
            return null;
        }
        Drawable icon = getAppIcon(packageName, context);
        // Only a package that is not installed falls back here. A null package already returned
        // null above.
        return icon != null ? icon : context.getPackageManager().getDefaultActivityIcon();
    }

    /**
     * The drawable for an image key, which is a package name; null for no key.
     */
    public Drawable getDrawable(String key) {
        return getIcon(key);
    }

    /**
     * Reads the label of a chat's app (chats are keyed by package name) now, so later look-ups
     * of it, by any instance, are served from memory.
     */
    public void recordChat(String packageName) {
        getTitle(packageName);
    }

    /**
     * All apps the user can open from the launcher, one entry each.
     */
    public List<AppEntry> getApps() {
        return getApps(new String[0]);
    }

    /**
     * The apps the user can open from the launcher, one entry each (package name and label), in
     * the order the PackageManager gives them, without the excluded packages (ignoring case).
     */
    public List<AppEntry> getApps(String[] excluded) {
        Set<String> skip = new HashSet<>();
        if (excluded != null) {
            for (String packageName : excluded) {
                // Lower-cased with Locale.ROOT so matching does not change with the device locale;
                // in Turkish, "I" lowers to a dotless i.
                if (packageName != null) skip.add(packageName.toLowerCase(Locale.ROOT));
            }
        }
        List<AppEntry> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 list every launcher activity, so an app with two of them appears twice here and
        // is reduced to one below.
        List<ResolveInfo> activities = pm.queryIntentActivities(launcher, 0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo == null) continue;
            String packageName = info.activityInfo.packageName;
            // skip.add also drops a second launcher activity of the same app
            if (packageName == null || !skip.add(packageName.toLowerCase(Locale.ROOT))) continue;
            // This also fills the shared label cache, so later getTitle calls for these apps skip
            // the PackageManager.
            String label = getTitle(packageName);
            apps.add(new AppEntry(packageName, label));
        }
        return apps;
    }

    /**
     * The label of an installed app, or null when it is not installed.
     */
    static String findLabel(String packageName, Context context) {
        if (packageName == null || context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label != null ? label.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app's label; an app that is not installed shows its package name.
     */
    public static String getAppLabel(String packageName, Context context) {
        String label = findLabel(packageName, context);
        return label != null ? label : packageName;
    }

    /**
     * The app's icon, or null when the app is not installed or no package is given.
     */
    public static Drawable getAppIcon(String packageName, Context context) {
        if (packageName == null || context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * An app icon drawn at tab icon size, so icons of any size show alike in the tab bar.
     */
    public static Drawable toTabIcon(Drawable icon, Context context) {
        if (icon == null) {
            return null;
        }
        // Rounded to whole pixels: 24 dp is 48 px at density 2.0 and 63 px at 2.625.
        int size = Math.round(TAB_ICON_DP * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing a new drawable from the constant state leaves the caller's icon bounds
        // untouched. Without a constant state, the icon itself is resized.
        Drawable copy = icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon;
        copy.setBounds(0, 0, size, size);
        copy.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The drawable as a bitmap at its own size (1x1 at least); a bitmap drawable gives its bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The returned bitmap is the drawable's own, not a copy. Recycling it leaves the
            // drawable unable to draw.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The intrinsic size is -1 for drawables that have none. Keeping at least 1 stops
        // createBitmap from failing on a size of zero or less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
