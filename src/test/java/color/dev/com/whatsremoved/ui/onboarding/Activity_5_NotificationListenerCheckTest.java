package color.dev.com.whatsremoved.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import color.dev.com.whatsremoved.R;
import flow.DialogType;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class Activity_5_NotificationListenerCheckTest {

    /**
     * Access is granted but the listener has not seen a notification for a while and misses the
     * test one: the step waits for the user, who may go on anyway.
     */
    @Test
    public void brokenListenerLetsTheUserGoOn() throws Exception {
        Activity_5_NotificationListenerCheck screen = openBrokenCheck();
        // With the listener broken, "next" is shown for the user to go on anyway.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.action_next).getVisibility());

        screen.findViewById(R.id.action_next).performClick();
        assertEquals(Activity_6_AppSelection.class.getName(), Steps.next(500).getComponent().getClassName());
    }

    /** On a broken listener, cancel goes back to the access step, which, access being granted, runs the check again. */
    @Test
    public void brokenListenerCancelRunsTheCheckAgain() throws Exception {
        Activity_5_NotificationListenerCheck screen = openBrokenCheck();

        screen.findViewById(R.id.action_cancel).performClick();
        assertTrue(screen.isFinishing());
        // The next start seen is the check itself.
        assertEquals(Activity_5_NotificationListenerCheck.class.getName(), Steps.next(500).getComponent().getClassName());
    }

    /** Without notification access the check sends the user back to the access step. */
    @Test
    public void missingAccessGoesBackToTheAccessStep() throws Exception {
        Activity_5_NotificationListenerCheck.launch(Steps.host(), DialogType.INSTALLER);
        Steps.open(Steps.next(500));
        // The check, finding no access, starts the access step within 1.5 s.
        assertEquals(Activity_4_NotificationListenerPermission.class.getName(), Steps.next(1500).getComponent().getClassName());
    }

    /** Opens the check with access granted; the listener last saw a notification a minute ago and misses the test one. */
    private static Activity_5_NotificationListenerCheck openBrokenCheck() throws Exception {
        Steps.grantListenerAccess();
        Steps.grantPermissions();
        // A check on record a minute old marks the listener as not recently seen.
        new Preferences("checks").putLong("last_notification_listener_check", System.currentTimeMillis() - 60000);

        Activity_5_NotificationListenerCheck.launch(Steps.host(), DialogType.INSTALLER);
        Activity_5_NotificationListenerCheck screen = Steps.open(Steps.next(500));
        // Unlike a first run with no failure on record, the timeout here moves nowhere: for 9 s
        // the step waits for the user.
        assertNull(Steps.next(9000));
        return screen;
    }
}
