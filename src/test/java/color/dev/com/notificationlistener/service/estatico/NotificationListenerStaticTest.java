package color.dev.com.notificationlistener.service.estatico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import app.notifications.ListenerHost;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.settings.ActivityPermanentNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerStaticTest {

    /**
     * Job 5: the listener shows the permanent notification only once the user turned it on. The
     * setting is made on the app's screen, so this runs in the app's process (the screen has no
     * ads manager in the listener process); the notification does not depend on the engine.
     */
    @Test
    public void permanentNotificationFollowsTheSetting() {
        ShadowNotificationManager notifications = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        ListenerHost.bindListener();
        // Before the setting is turned on, binding shows nothing under this id.
        assertNull(notifications.getNotification(989898));

        // The setting is turned on through the screen's own button, not by writing a stored value.
        ActivityPermanentNotification screen = Robolectric.buildActivity(ActivityPermanentNotification.class).setup().get();
        screen.findViewById(R.id.enable).performClick();
        // Bound again so the listener acts on the changed setting.
        ListenerHost.bindListener();

        Notification shown = notifications.getNotification(989898);
        assertEquals("999912", shown.getChannelId());
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // A tap on the notification opens the setting's screen.
        assertEquals(ActivityPermanentNotification.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
