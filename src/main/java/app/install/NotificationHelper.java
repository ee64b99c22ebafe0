/*
 * Checks and requests the POST_NOTIFICATIONS runtime permission, which exists from API 33; on
 * older devices the permission counts as granted and the request does nothing. A request also
 * creates a notification channel straight away, whether or not the user grants the permission.
 */
package app.install;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class NotificationHelper {

    public static boolean hasNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static void requestNotificationPermission(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Request code 123 is the value the activity's onRequestPermissionsResult
                // receives; the call returns at once, before the user answers.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        123);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // Creating a channel whose id already exists updates its name and
                        // description instead of adding a second one, so repeat requests don't add
                        // channels.
                        NotificationChannel channel = new NotificationChannel("Configuration", "Configuration", NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setDescription("Internal");
                        NotificationManager service = activity.getSystemService(NotificationManager.class);
                        service.createNotificationChannel(channel);
                    } catch (Exception ignored) {

                    }
                }

            }
        } catch (Throwable ignored) {

        }
    }
}
