/*
 * Hands a Throwable straight to the default uncaught-exception handler and blocks the System.exit
 * it calls with a temporary SecurityManager. The test then follows the intent the handler started:
 * its action must resolve through the package manager to ActivityErrorCaptured, with the same
 * Throwable in "ERROR". The screen is opened from that intent with its class set, and its report
 * button must start an ACTION_SEND whose text contains the exception's toString.
 */
package es.torrivex.sdk.activity.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import app.ids.ResourceIds;
import es.torrivex.sdk.Screens;

@RunWith(RobolectricTestRunner.class)
public class ActivityErrorCapturedTest {

    /**
     * Job 2: an uncaught exception reaches the Application's crash handler, which opens the
     * error screen through the action "es.renlarel.error" (resolved by the manifest) with the
     * Throwable in "ERROR"; the screen offers to report it, and the report carries the error.
     * The handler ends the process with System.exit, so the test stops that exit (Java 17).
     */
    @Test
    public void uncaughtExceptionOpensTheErrorScreen() {
        Application app = RuntimeEnvironment.getApplication();
        IllegalStateException crash = new IllegalStateException("boom");
        SecurityManager previous = System.getSecurityManager();
        // This manager accepts every permission check by doing nothing and throws only at exit, so
        // the handler runs up to System.exit and control then returns to the test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // The handler is called directly on the test thread, so no real thread dies; fail runs
            // only if the handler returns without trying to exit.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            fail("the crash handler ends the process");
        } catch (SecurityException exit) {
            // The message tells this blocked exit apart from any other SecurityException the
            // handler could raise.
            assertEquals("exit", exit.getMessage());
        } finally {
            // The previous manager is restored in finally, so later tests run under it whether
            // this check passed or not.
            System.setSecurityManager(previous);
        }

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("es.renlarel.error", intent.getAction());
        // Throwable does not override equals, so this expects the extra to return the very object
        // passed to the handler.
        assertEquals(crash, intent.getSerializableExtra("ERROR"));
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ActivityErrorCaptured.class.getName(), target.activityInfo.name);

        // setClassName makes the action intent explicit for the class the package manager
        // resolved.
        ActivityErrorCaptured screen = Screens.open(ActivityErrorCaptured.class,
                intent.setClassName(app, target.activityInfo.name));
        View report = screen.findViewById(ResourceIds.button_informar);
        assertEquals(View.VISIBLE, report.getVisibility());

        // Clears earlier starts so that the next one read is the report.
        Screens.clearStarted();
        report.performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The text must include crash.toString(), which here is "java.lang.IllegalStateException:
        // boom".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(crash.toString()));
    }
}
