/*
 * Supplies the two hooks a NotificationBase subclass overrides: an intent that opens the Splash
 * activity when the notification is used, and a builder step that sets the splash-screen app icon
 * as the small icon.
 */
package notification;

import notifications.NotificationBase;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.splash.Splash;

public class SplashNotification extends NotificationBase {
    public SplashNotification(Context context) {
        super(context);
    }

    @Override
    public Intent buildIntent(Context context) {
        return new Intent(context, Splash.class);
    }

    @Override
    public void configureNotification(NotificationCompat.Builder builder) {
        builder.setSmallIcon(R.drawable.ic_app_icon_splash_screen);
    }
}
