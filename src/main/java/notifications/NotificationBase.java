package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Posts and cancels one notification by id on a channel it creates when needed. Subclasses give
 * the intent a tap opens (createContentIntent) and finish the builder (customizeBuilder); both
 * hooks also answer to the names the older versions of the app override.
 */
public class NotificationBase {
    private final Context context;

    public NotificationBase(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Shows the text expanded, cancels itself on tap, and replaces an earlier notification with
     * the same id. The channel is created (or renamed) before posting, from API 26.
     */
    public void show(int id, String title, String text, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Creating a channel that already exists only updates its name; the importance the
                // user set is kept.
                manager.createNotificationChannel(createChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // Below API 26 the channel id is ignored by NotificationCompat.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // This is null when the package has no launcher activity; the notification then opens
        // nothing on tap.
        Intent intent = createContentIntent(context);
        if (intent != null) {
            // Using the id as the request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not rewrite another id's extras.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        customizeBuilder(builder);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    public void cancel(int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    /**
     * The intent a tap opens; by default the app's launcher activity.
     */
    public Intent createContentIntent(Context context) {
        // Each default calls the next name, so overriding any of the three changes the tap; the
        // outermost override wins.
        return createIntent(context);
    }

    /** The tap hook under the name of the middle version (account/helper/WRActivity). */
    public Intent createIntent(Context context) {
        return buildIntent(context);
    }

    /** The tap hook under the name of notification/SplashNotification. */
    public Intent buildIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Last changes to the builder before posting (small icon, colour...); the app icon is the
     * small icon by default.
     */
    public void customizeBuilder(NotificationCompat.Builder builder) {
        // The same chain applies here: the outermost overridden name of the three decides.
        customize(builder);
    }

    /** The builder hook under the name of app/notification/ListenerCheck. */
    public void customize(NotificationCompat.Builder builder) {
        configureNotification(builder);
    }

    /** The builder hook under the name of notification/SplashNotification. */
    public void configureNotification(NotificationCompat.Builder builder) {
    }

    /**
     * A notification channel (API 26 and up) with the given id, name and importance.
     */
    public static NotificationChannel createChannel(String channelId, CharSequence channelName, int importance) {
        // This throws below API 26 before NotificationChannel is touched, since that class does
        // not exist there.
        ensureChannelSupport();
        return new NotificationChannel(channelId, channelName, importance);
    }

    /**
     * Notification channels exist from API 26; below it this throws, since nothing can be made.
     */
    public static void ensureChannelSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new UnsupportedOperationException("Notification channels need API 26");
        }
    }
}
