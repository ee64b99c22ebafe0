/*
 * Describes something the app can open as a target string plus a kind, turns it into an Intent,
 * checks whether any activity handles it, and starts it. buildIntent is the only place the kind is
 * interpreted. canResolve and launch both go through it, so an optional modifier also changes the
 * availability result. Fields are final, and serializing an instance with a modifier requires the
 * modifier object to be serializable as well.
 */
package app.intent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.Serializable;
import java.util.List;

import ui2.UiHelper;

public class IntentTarget implements Serializable {
    /**
     * Has a null target and ACTIVITY type, so calling buildIntent on it throws
     * NullPointerException when the target is split.
     */
    public static IntentTarget EMPTY = new IntentTarget(null);

    public enum IntentType {
        ACTIVITY, ACTION, PACKAGE, ANDROID_BATTERY_OPTIMIZATION
    }

    /**
     * Receives the built intent, which already carries FLAG_ACTIVITY_NEW_TASK, and returns the
     * intent actually used.
     */
    public interface IntentModifier {
        Intent modify(Context context, Intent target);
    }


    public final String target;
    public final IntentType type;
    public final IntentModifier modifier;


    /**
     * Defaults to ACTIVITY, so the target must have the form package/activity.
     */
    public IntentTarget(String target) {
        this(target, IntentType.ACTIVITY);
    }

    public IntentTarget(String target, IntentType type) {
        this(target, type, null);
    }

    public IntentTarget(String target, IntentType type, IntentModifier modifier) {
        this.target = target;
        this.type = type;
        this.modifier = modifier;
    }


    public boolean canResolve(Context context) {
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, the
        // same set that startActivity can reach.
        final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(buildIntent(context), PackageManager.MATCH_DEFAULT_ONLY);

        return !activities.isEmpty();
    }


    public Intent buildIntent(Context context) {
        Intent intent = null;

        switch (type) {
            case ACTIVITY:
                // A target without a slash throws ArrayIndexOutOfBoundsException on index 1, and
                // any segment after a second slash is ignored.
                final String package_name = target.split("/")[0];
                final String activity_name_suffix = target.split("/")[1];

                // An activity name starting with '.' is relative to the package name.

                final String activity_name;

                // For example, com.example/.Main becomes com.example.Main, while
                // com.example/org.other.Main is used unchanged.
                if (activity_name_suffix.startsWith(".")) {
                    activity_name = package_name + activity_name_suffix;
                } else {
                    activity_name = activity_name_suffix;
                }

                intent = new Intent();
                intent.setComponent(new ComponentName(package_name, activity_name));
                break;

            case ACTION:
                intent = new Intent(target);
                break;

            case PACKAGE:
                // Packages without a launcher entry get an empty intent, so this case never hands
                // back null.
                intent = context.getPackageManager().getLaunchIntentForPackage(target);
                if (intent == null) {
                    intent = new Intent();
                }
                break;

            case ANDROID_BATTERY_OPTIMIZATION:
                intent = new Intent();

                // The action constant exists only from API 23, so on older devices the intent has
                // no action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                }
                break;
        }


        if (intent != null) {
            // NEW_TASK lets the intent be started from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The modifier's return value is used as is, so it can swap in a different intent.
        return modifier == null ? intent : modifier.modify(context, intent);
    }


    public boolean isAvailable(Context context) {
        return canResolve(context);
    }


    /**
     * Any exception from startActivity, such as an unresolvable target, is logged and turned into
     * false rather than thrown.
     */
    public boolean launch(final Activity activity) {
        try {
            activity.startActivity(buildIntent(activity));

            return true;
        } catch (final Exception e) {
            UiHelper.logError(e);
            return false;
        }
    }
}
