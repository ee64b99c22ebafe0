package color.dev.com.whatsremoved.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import color.dev.com.whatsremoved.R;
import flow.DialogType;

@RunWith(RobolectricTestRunner.class)
public class Activity_4_NotificationListenerPermissionTest {

    /**
     * Job 3: without notification access the step shows its guide notification, opens the
     * system's listener settings and polls; while access is missing it stays; the first poll after
     * the grant removes the guide and goes on to the check step.
     */
    @Test
    public void waitsForAccessThenMovesOn() throws Exception {
        Activity_4_NotificationListenerPermission.launch(Steps.host(), DialogType.INSTALLER);
        Activity_4_NotificationListenerPermission screen = Steps.open(Steps.next(500));

        screen.findViewById(R.id.btnNotActive).performClick();
        Intent started;
        // Other activities may have started first; they are drained until the listener settings
        // intent appears or none is left.
        do {
            started = shadowOf(Steps.app()).getNextStartedActivity();
        } while (started != null && !"android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS".equals(started.getAction()));
        assertNotNull(started);
        NotificationManager notifications = (NotificationManager) Steps.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The guide notification goes up under id 987622.
        assertNotNull(shadowOf(notifications).getNotification(987622));
        // For 3 s without access, polling starts nothing: the step stays.
        assertNull(Steps.next(3000));

        Steps.grantListenerAccess();
        // The first poll after the grant, within 500 ms, moves on and takes the guide down.
        assertEquals(Activity_5_NotificationListenerCheck.class.getName(), Steps.next(500).getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(987622));
    }

    /** A closed step polls no more: a grant after it is gone starts nothing. */
    @Test
    public void stopsPollingWhenClosed() throws Exception {
        Activity_4_NotificationListenerPermission.launch(Steps.host(), DialogType.INSTALLER);
        Intent intent = Steps.next(500);
        ActivityController<Activity_4_NotificationListenerPermission> controller =
                Robolectric.buildActivity(Activity_4_NotificationListenerPermission.class, intent).setup();
        // Retry starts the polling before the screen is closed, so the test shows that destroying
        // it stops the polling.
        controller.get().findViewById(R.id.btnRetryNotification).performClick();
        controller.pause().stop().destroy();

        Steps.grantListenerAccess();
        // Within 1.5 s of the grant, nothing is started by the destroyed step.
        assertNull(Steps.next(1500));
    }
}
